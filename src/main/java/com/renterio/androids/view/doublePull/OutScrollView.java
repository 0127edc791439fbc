package com.renterio.androids.view.doublePull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Outer ScrollView of the profile page. It scrolls only while the body panel
 * ({@link PullRelativeLayout}) covers the header, i.e. in {@link PullRelativeLayout#STATE_HIDE}
 * (told through {@link #setPullRelativeLayoutState(int)}); in every other state it leaves the
 * gestures to the panel. Scroll position changes are reported to the
 * {@link OnScrollStateChangeListener}.
 */
public class OutScrollView extends ScrollView {

    /**
     * Receives every change of the scroll position.
     */
    public interface OnScrollStateChangeListener {
        void onScrollChange(int l, int t, int oldl, int oldt);
    }

    private OnScrollStateChangeListener onScrollStateChangeListener;
    private int pullRelativeLayoutState = PullRelativeLayout.STATE_OPEN;

    public OutScrollView(Context context) {
        super(context);
    }

    public OutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollStateChangeListener(OnScrollStateChangeListener onScrollStateChangeListener) {
        this.onScrollStateChangeListener = onScrollStateChangeListener;
    }

    public void setPullRelativeLayoutState(int state) {
        this.pullRelativeLayoutState = state;
    }

    /**
     * Whether the page may be scrolled by the user now.
     */
    public boolean isScrollEnabled() {
        return pullRelativeLayoutState == PullRelativeLayout.STATE_HIDE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollEnabled() && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollStateChangeListener != null) {
            onScrollStateChangeListener.onScrollChange(l, t, oldl, oldt);
        }
    }
}
