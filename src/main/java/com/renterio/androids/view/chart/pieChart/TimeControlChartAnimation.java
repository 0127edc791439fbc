package com.renterio.androids.view.chart.pieChart;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that only drives time: on every frame it reports the interpolated progress (0..1) to
 * a listener, which updates the chart's own state (sweep angle, height…), and then redraws the
 * target view. Start it with {@code view.startAnimation(animation)}; set the length with
 * {@link #setDuration(long)}.
 */
public class TimeControlChartAnimation extends Animation {

    /**
     * Receives the progress of the animation.
     */
    public interface SetPercentCallbackListener {
        void percent(float interpolatedTime);
    }

    private final View target;
    private final SetPercentCallbackListener listener;
    public TimeControlChartAnimation(View target, SetPercentCallbackListener listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (listener != null) {
            listener.percent(interpolatedTime);
        }
        if (target != null) {
            target.postInvalidate();
        }
    }
}
