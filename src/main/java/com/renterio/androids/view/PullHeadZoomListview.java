/*
 * A ListView that stretches its header view while the list sits at its very top and the finger
 * drags downward, then animates the header back to its resting height when the finger lifts. Only
 * the first header added is tracked, and its height at the first touch becomes the resting height.
 * During a drag the view consumes the touch events itself, so the list does not scroll. The
 * constructors run init, which reads the screen width through an Activity, so the context must be
 * an Activity.
 */
package com.renterio.androids.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renterio.androids.view.chart.pieChart.TimeControlChartAnimation;

public class PullHeadZoomListview extends ListView {

    private double moveY;
    private double moveLastY;
    private double downY;
    private Context context;
    private boolean isAddHeadview = false;

    private int windowWidthPixels;
    private Double headViewStartHeight;
    private int zoomMaxHeight;
    private Double downyy;
    private double nowScrollHeight = 0;
    private View headView;

    public PullHeadZoomListview(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PullHeadZoomListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PullHeadZoomListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The context is cast to Activity here, so any other kind of context fails with a
     * ClassCastException. zoomMaxHeight is 1.2 times the screen width; for example, 1080 px gives
     * 1296.
     */
    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        windowWidthPixels = dm.widthPixels;
        zoomMaxHeight =  (int) (windowWidthPixels * 1.2);
    }

    @Override
    public void addHeaderView(View v) {
        // Only the first header is stored and handed to ListView. Any later call is dropped
        // entirely and does not reach super.
        if (headView == null) {
            headView = v;
            isAddHeadview = true;
            super.addHeaderView(v);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private boolean isZoom = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isAddHeadview) {
            // The header has no height until it is laid out, so the resting height is read lazily
            // on the first touch.
            if (headViewStartHeight == null) {
                headViewStartHeight = new Double(headView.getHeight());
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE: {

                    // ACTION_DOWN is not handled, so a downY of 0 means no drag anchor is set yet.
                    // The first MOVE of each gesture sets it.
                    if (downY == 0) {
                        downY = ev.getY();
                    }
                    moveY = ev.getY();
                    // Zooming needs position 0 to be visible, its top flush with the list top, and
                    // the finger below the anchor. getChildAt(0) assumes at least one child is
                    // attached.
                    if (getFirstVisiblePosition() == 0
                            && getChildAt(0).getTop() == 0
                            && (moveY - downY) > 0) {
                        ViewGroup.LayoutParams layoutParams = headView
                                .getLayoutParams();
                        // The new height is the rest height plus the drag distance. For example, a
                        // rest height of 300 and a 120 px drag gives 420.
                        layoutParams.height = (int) ((moveY - downY) + headViewStartHeight);
                        headView.setLayoutParams(layoutParams);
                        // The stretched height is kept so the release animation knows where to
                        // start shrinking from.
                        nowScrollHeight = layoutParams.height;
                        // While isZoom is true, the event is consumed before ListView sees it.
                        isZoom = true;
                    } else {
                        isZoom = false;
                    }
                    moveLastY = new Double(moveY);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Uses moveY from the last MOVE, so the header snaps back only if the gesture
                    // ended while it was stretched.
                    if (getFirstVisiblePosition() == 0
                            && getChildAt(0).getTop() == 0
                            && (moveY - downY) > 0 ) {

                        TimeControlChartAnimation timeControlChartAnimation = new TimeControlChartAnimation(
                                headView,
                                new TimeControlChartAnimation.SetPercentCallbackListener() {
                                    @Override
                                    public void percent(float interpolatedTime) {
                                        ViewGroup.LayoutParams layoutParams = headView
                                                .getLayoutParams();
                                        // Interpolates from the stretched height back to the rest
                                        // height. With 420 and 300, t=0 gives 420, t=0.5 gives 360
                                        // and t=1 gives 300.
                                        layoutParams.height = (int) ((nowScrollHeight - headViewStartHeight)
                                                * (1 - interpolatedTime) + headViewStartHeight);
                                        headView.setLayoutParams(layoutParams);
                                    }
                                });
                        timeControlChartAnimation.setDuration(500);
                        // The 500 ms animation runs on the list, with the header passed to it as
                        // the view being resized.
                        this.startAnimation(timeControlChartAnimation);
                        isZoom = false;
                        downY = 0;
                        downyy = null;
                    }
                    // Every release clears the anchor so the next drag starts fresh.
                    downY = 0;
                    moveY = 0;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // Swallows the event while zooming. Otherwise normal list scrolling handles it.
        if(isZoom)return true;
        return super.onTouchEvent(ev);
    }
}
