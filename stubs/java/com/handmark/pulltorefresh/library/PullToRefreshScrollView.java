// Small replacement for handmark PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshScrollView), written
// for this project from its callers: a pull-to-refresh wrapper around a plain ScrollView; the view declared inside
// the tag in XML becomes the ScrollView's child.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scroll = attrs == null ? new ScrollView(context) : new ScrollView(context, attrs);
        scroll.setId(View.NO_ID);
        return scroll;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() <= 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scroll = getRefreshableView();
        View child = scroll.getChildAt(0);
        if (child == null) {
            return true;
        }
        int room = child.getHeight() - (scroll.getHeight() - scroll.getPaddingTop() - scroll.getPaddingBottom());
        return scroll.getScrollY() >= Math.max(0, room);
    }
}
