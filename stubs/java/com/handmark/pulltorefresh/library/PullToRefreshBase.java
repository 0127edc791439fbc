// Small replacement for handmark PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase), written for
// this project from its callers.
// A vertical LinearLayout that wraps the plain refreshable view (getRefreshableView) between a header and a footer
// indicator. Pulling the content down at its top (or up at its end), as far as the indicator is tall, and
// releasing starts a refresh when the Mode allows that direction: the indicator shows "refreshing" and the
// OnRefreshListener / OnRefreshListener2 (onPullDownToRefresh / onPullUpToRefresh) is called; onRefreshComplete()
// hides it again. setRefreshing() starts a refresh from code. Layouts use the subclasses as XML tags; an attribute
// named "ptrMode" (any namespace; disabled | pullFromStart | pullFromEnd | both | manualOnly or 0..4) sets the mode,
// other attributes are handed to the refreshable view as well (list dividers, fillViewport ...).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** No pulling, no refresh. */
        DISABLED,
        /** Pull down at the top (refresh). */
        PULL_FROM_START,
        /** Pull up at the end (load more). */
        PULL_FROM_END,
        /** Both directions. */
        BOTH,
        /** No pulling; only setRefreshing() from code. */
        MANUAL_REFRESH_ONLY;

        public boolean permitsPullToRefresh() {
            return this == PULL_FROM_START || this == PULL_FROM_END || this == BOTH;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }

        static Mode fromAttribute(String value, Mode fallback) {
            if (value == null) {
                return fallback;
            }
            String v = value.trim();
            if (v.equalsIgnoreCase("disabled") || v.equals("0") || v.equals("0x0")) {
                return DISABLED;
            }
            if (v.equalsIgnoreCase("pullFromStart") || v.equalsIgnoreCase("pullDownFromTop") || v.equals("1") || v.equals("0x1")) {
                return PULL_FROM_START;
            }
            if (v.equalsIgnoreCase("pullFromEnd") || v.equalsIgnoreCase("pullUpFromBottom") || v.equals("2") || v.equals("0x2")) {
                return PULL_FROM_END;
            }
            if (v.equalsIgnoreCase("both") || v.equals("3") || v.equals("0x3")) {
                return BOTH;
            }
            if (v.equalsIgnoreCase("manualOnly") || v.equals("4") || v.equals("0x4")) {
                return MANUAL_REFRESH_ONLY;
            }
            return fallback;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Finger travel per pixel of pull. */
    private static final float FRICTION = 2.0f;
    private static final int INDICATOR_HEIGHT_DP = 50;

    private T refreshableView;
    private Indicator header;
    private Indicator footer;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean addingInternally;
    private int touchSlop;
    private float initialX;
    private float initialY;
    private boolean dragging;
    private Mode dragDirection;
    private int pullDistance;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        if (mode != null) {
            this.mode = mode;
        }
        init(context, null);
    }

    /** Makes the wrapped view; attrs are the wrapper's XML attributes (may be null). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The wrapped view is scrolled to its very top. */
    protected abstract boolean isReadyForPullStart();

    /** The wrapped view is scrolled to its very end. */
    protected abstract boolean isReadyForPullEnd();

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ptrMode".equals(attrs.getAttributeName(i))) {
                    mode = Mode.fromAttribute(attrs.getAttributeValue(i), mode);
                }
            }
        }
        refreshableView = createRefreshableView(context, attrs);
        // The wrapper keeps the XML id, visibility and background; the wrapped view keeps the content padding.
        refreshableView.setVisibility(VISIBLE);
        if (attrs != null) {
            refreshableView.setBackground(null);
            refreshableView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            super.setPadding(0, 0, 0, 0);
        }
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDICATOR_HEIGHT_DP,
                getResources().getDisplayMetrics());
        header = new Indicator(context, true, indicatorHeight);
        footer = new Indicator(context, false, indicatorHeight);
        addingInternally = true;
        try {
            super.addView(header, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight));
            super.addView(refreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            super.addView(footer, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight));
        } finally {
            addingInternally = false;
        }
    }

    /** Views declared inside the tag in XML (or added later) go into the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (addingInternally || refreshableView == null) {
            super.addView(child, index, params);
            return;
        }
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, params);
        } else {
            throw new UnsupportedOperationException("the refreshable view is not a ViewGroup");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh from code (the header shows, the listener is called); nothing when one is running. */
    public final void setRefreshing(boolean doScroll) {
        if (refreshing || mode == Mode.DISABLED) {
            return;
        }
        startRefresh(mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
    }

    /** Ends the running refresh: the indicator goes away and pulling works again. */
    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            header.hide();
            footer.hide();
        }
    }

    private void startRefresh(Mode direction) {
        refreshing = true;
        dragging = false;
        (direction == Mode.PULL_FROM_END ? footer : header).showRefreshing();
        (direction == Mode.PULL_FROM_END ? header : footer).hide();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (direction == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    // ---- the pull gesture --------------------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mode.permitsPullToRefresh() || refreshing) {
            dragging = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mode.permitsPullToRefresh() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryStartDrag(ev);
                }
                if (dragging) {
                    pullTo(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void tryStartDrag(MotionEvent ev) {
        float dy = ev.getY() - initialY;
        float dx = ev.getX() - initialX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
            dragging = true;
            dragDirection = Mode.PULL_FROM_START;
        } else if (dy < 0 && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
            dragging = true;
            dragDirection = Mode.PULL_FROM_END;
        }
        if (dragging) {
            pullDistance = 0;
        }
    }

    private void pullTo(float y) {
        float dy = dragDirection == Mode.PULL_FROM_START ? y - initialY : initialY - y;
        pullDistance = Math.max(0, Math.round(dy / FRICTION));
        Indicator indicator = dragDirection == Mode.PULL_FROM_START ? header : footer;
        indicator.showPull(pullDistance);
    }

    private void release(boolean released) {
        Indicator indicator = dragDirection == Mode.PULL_FROM_START ? header : footer;
        boolean far = pullDistance >= indicator.fullHeight;
        pullDistance = 0;
        if (released && far && (onRefreshListener != null || onRefreshListener2 != null)) {
            startRefresh(dragDirection);
        } else {
            indicator.hide();
        }
    }

    /** The header / footer strip: a label, as tall as the pull while pulling. */
    static final class Indicator extends LinearLayout {
        final int fullHeight;
        private final TextView label;
        private final String pullLabel;
        private final String releaseLabel;
        private final String refreshingLabel;

        Indicator(Context context, boolean header, int fullHeight) {
            super(context);
            this.fullHeight = fullHeight;
            setGravity(Gravity.CENTER);
            setOrientation(HORIZONTAL);
            pullLabel = header ? "下拉刷新" : "上拉加载更多";
            releaseLabel = header ? "松开刷新" : "松开加载更多";
            refreshingLabel = header ? "正在刷新…" : "正在加载…";
            label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setVisibility(GONE);
        }

        void showPull(int distance) {
            label.setText(distance >= fullHeight ? releaseLabel : pullLabel);
            setHeight(Math.max(1, distance));
            setVisibility(VISIBLE);
        }

        void showRefreshing() {
            label.setText(refreshingLabel);
            setHeight(fullHeight);
            setVisibility(VISIBLE);
        }

        void hide() {
            setVisibility(GONE);
            setHeight(fullHeight);
        }

        private void setHeight(int h) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp.height != h) {
                lp.height = h;
                setLayoutParams(lp);
            }
        }
    }
}
