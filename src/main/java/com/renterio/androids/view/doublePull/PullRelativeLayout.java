package com.renterio.androids.view.doublePull;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * Body panel of the profile page that sits below a header and can be pulled up over it.
 * <ul>
 * <li>{@link #STATE_OPEN}: the panel is in its laid-out place under the header. Dragging it up
 * moves it; released more than a quarter of the way (at least 48dp) it slides up to the top of
 * its parent ({@link #hide(int)}), otherwise it springs back. Dragging down is limited to
 * {@link #setMaxOffset(int)} and always springs back.</li>
 * <li>{@link #STATE_HIDE}: the panel covers the header; its content (a list) scrolls normally. When
 * that content is at its top, pulling down drags the panel again and a long enough pull opens it
 * ({@link #open()}).</li>
 * <li>{@link #STATE_MOVE}: being dragged or animated.</li>
 * </ul>
 * Every step is reported to the {@link OnStateChangeListener}.
 */
public class PullRelativeLayout extends RelativeLayout {

    public static final int STATE_OPEN = 1000;
    public static final int STATE_MOVE = 1500;
    public static final int STATE_HIDE = 2000;

    private static final int DEFAULT_DURATION = 300;

    /**
     * Told about every change of the panel.
     */
    public interface OnStateChangeListener {
        /** The panel came back to its place (after open() or a spring-back). */
        void pullViewShow(int state);

        /** The panel moved to {@code offset} pixels from its place (negative = up). */
        void pullViewMove(int state, int offset);

        /** The panel now covers the header. */
        void pullViewHide(int state);

        /** open() starts sliding the panel back. */
        void pullViewOpenStart();

        /** open() has finished. */
        void pullViewOpenFinish();
    }

    private OnStateChangeListener onStateChangeListener;
    private int state = STATE_OPEN;
    private int maxOffset;
    private final int touchSlop;
    private final float minHideDistance;
    private float downY;
    private float downX;
    private float startTranslation;
    private int stateBeforeDrag = STATE_OPEN;
    private boolean dragging;
    private ValueAnimator animator;

    public PullRelativeLayout(Context context) {
        this(context, null);
    }

    public PullRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minHideDistance = 48 * getResources().getDisplayMetrics().density;
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public int getState() {
        return state;
    }

    /**
     * How far (px) the panel may be pulled down below its place.
     */
    public void setMaxOffset(int maxOffset) {
        this.maxOffset = Math.max(0, maxOffset);
    }

    /**
     * Translation that puts the panel at the top of its parent.
     */
    public int getHiddenOffset() {
        return -getTop();
    }

    /**
     * Slides the panel back to its place below the header.
     */
    public void open() {
        finishRunningAnimation();
        if (onStateChangeListener != null) {
            onStateChangeListener.pullViewOpenStart();
        }
        animateTo(0, DEFAULT_DURATION, new Runnable() {
            @Override
            public void run() {
                state = STATE_OPEN;
                if (onStateChangeListener != null) {
                    onStateChangeListener.pullViewShow(state);
                    onStateChangeListener.pullViewOpenFinish();
                }
            }
        });
    }

    /**
     * Slides the panel up over the header in {@code duration} ms.
     */
    public void hide(int duration) {
        finishRunningAnimation();
        animateTo(getHiddenOffset(), Math.max(0, duration), new Runnable() {
            @Override
            public void run() {
                state = STATE_HIDE;
                if (onStateChangeListener != null) {
                    onStateChangeListener.pullViewHide(state);
                }
            }
        });
    }

    private void springBack() {
        animateTo(0, DEFAULT_DURATION, new Runnable() {
            @Override
            public void run() {
                state = STATE_OPEN;
                if (onStateChangeListener != null) {
                    onStateChangeListener.pullViewShow(state);
                }
            }
        });
    }

    /**
     * Ends a running slide at once (its end is reported), so a new one starts from a known place.
     */
    private void finishRunningAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        animator = null;
    }

    private void animateTo(final float target, int duration, final Runnable onEnd) {
        float from = getTranslationY();
        state = STATE_MOVE;
        if (duration == 0 || from == target) {
            setTranslationY(target);
            onEnd.run();
            return;
        }
        final ValueAnimator anim = ValueAnimator.ofFloat(from, target);
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setTranslationY(value);
                if (onStateChangeListener != null) {
                    onStateChangeListener.pullViewMove(STATE_MOVE, (int) value);
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == anim) {
                    animator = null;
                }
                if (!cancelled) {
                    setTranslationY(target);
                    onEnd.run();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                float dx = ev.getRawX() - downX;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (state == STATE_OPEN || (state == STATE_HIDE && dy > 0 && !canContentScrollUp(this))) {
                        beginDrag(ev);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void beginDrag(MotionEvent ev) {
        finishRunningAnimation();
        dragging = true;
        stateBeforeDrag = state == STATE_MOVE ? STATE_OPEN : state;
        startTranslation = getTranslationY();
        downY = ev.getRawY();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                return state == STATE_OPEN || state == STATE_HIDE;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = event.getRawY() - downY;
                    if (Math.abs(dy) > touchSlop && (state == STATE_OPEN || (state == STATE_HIDE && dy > 0))) {
                        beginDrag(event);
                    } else {
                        return true;
                    }
                }
                float offset = startTranslation + (event.getRawY() - downY);
                offset = Math.max(getHiddenOffset(), Math.min(maxOffset, offset));
                setTranslationY(offset);
                state = STATE_MOVE;
                if (onStateChangeListener != null) {
                    onStateChangeListener.pullViewMove(state, (int) offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void release() {
        float offset = getTranslationY();
        float hidden = getHiddenOffset();
        float threshold = Math.max(minHideDistance, Math.abs(hidden) / 4f);
        if (stateBeforeDrag == STATE_HIDE) {
            if (offset - hidden > threshold) {
                open();
            } else {
                hide(DEFAULT_DURATION);
            }
        } else {
            if (offset < -threshold) {
                hide(DEFAULT_DURATION);
            } else {
                springBack();
            }
        }
    }

    /**
     * Whether some visible descendant (the list) can still scroll towards its top.
     */
    private static boolean canContentScrollUp(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                if (child.canScrollVertically(-1) || canContentScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
