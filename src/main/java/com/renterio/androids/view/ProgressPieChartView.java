/*
 * Draws a square progress ring that starts at the top and grows under an animation. setRules sets
 * the percent and stroke width, rebuilds the animation and paint, and starts the animation. The
 * animation callback turns time into rotationAngle, which onDraw uses to scale the sweep of every
 * arc. onMeasure makes the view square and sets the arc bounds.
 */
package com.renterio.androids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.renterio.androids.view.chart.pieChart.TimeControlChartAnimation;

public class ProgressPieChartView extends View {
    /**
     * Animation length in milliseconds.
     */
    private int ANIMATION_TIME = 1500;
    private TimeControlChartAnimation anim;
    /**
     * 弧从那个位置开始
     */
    private int startLocation = 0;
    /***
     * this current rotationangle
     */
    private int rotationAngle = 0;
    /**
     * the old rotationangle
     */
    private int oldRotationAngle = 0;
    /**
     * the max rotationangle
     */
    private int maxRotationAngle = 360;
    /**
     * the percent
     */
    private float percent;

    private boolean isShowAnim = false;
    private boolean whetherShowEnd = false;
    private Paint progressBarPaint;
    private RectF rect;
    private Float strokeWidth;
    private int strokeColor;
    private int minMargin;
    private int viewWidth;
    private int viewHeight;

    public ProgressPieChartView(Context context) {
        super(context);
        init();
    }

    public ProgressPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressPieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Maps time in 0..1 linearly to 0..maxRotationAngle, and values outside that range leave
        // the angle unchanged. Example: 0.5 gives 180.
        anim = new TimeControlChartAnimation(this, new TimeControlChartAnimation.SetPercentCallbackListener() {
            @Override
            public void percent(float interpolatedTime) {
                Log.e("interpolatedTime", String.valueOf(Double.valueOf(interpolatedTime)));
                if (interpolatedTime <= 1.0f && interpolatedTime >= 0F) {
                    rotationAngle = (int) (maxRotationAngle * interpolatedTime);
                }
            }
        });
        anim.setDuration(ANIMATION_TIME);
        progressBarPaint = new Paint();
        progressBarPaint.setAntiAlias(true);    // 设置画笔为抗锯齿
        // Default stroke, which setRules replaces after calling init.
        progressBarPaint.setStrokeWidth(40); // 线宽
        progressBarPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.viewWidth = this.getWidth();
        // The width is used for both, since onMeasure makes the view square.
        this.viewHeight = this.getWidth();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightView = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int widthView = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The square's side is the smaller offered side, and the arc bounds sit 40 px in from each
        // edge.
        minMargin = Math.min(widthView, heightView);
        widthView = minMargin;
        heightView = minMargin;
        setMeasuredDimension(widthView, heightView);
        rect = new RectF(40, 40, minMargin - 40, minMargin - 40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws 100 white arcs with alpha 155 to 254. Since i is at least 16, the hex is always
        // two digits and the color string has 8 digits. The sweep is (255 - i) * percent * 3.6 /
        // 100, scaled by rotationAngle / maxRotationAngle while the animation runs. Once it ends,
        // at 70 percent the faintest arc spans 252 degrees and the most opaque spans 2.52, so
        // overlap makes the ring densest at its start.
        for (int i = 155; i < 255; i++) {
            String number = Integer.toHexString(i);
            progressBarPaint.setColor(Color.parseColor("#" + number + "ffffff"));
            canvas.drawArc(rect, startLocation, (255 - i) * ((float) (percent * 1.0 / 100) * 360 / 100) * rotationAngle / maxRotationAngle, false, progressBarPaint);
        }
    }

    public void setRules(int percent, int strokeWidth) {
        // onDraw reads percent on a 0 to 100 scale.
        this.percent = percent;
        // -90 degrees is twelve o'clock, since Canvas angles start at three o'clock and run
        // clockwise.
        startLocation = -90;


        postInvalidate();
        // init builds a new animation and paint, so the stroke width must be set after it.
        init();
        progressBarPaint.setStrokeWidth(strokeWidth);
        startAnimation(anim);
    }

}
