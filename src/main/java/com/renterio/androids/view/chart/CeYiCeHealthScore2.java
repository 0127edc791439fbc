/*
 * Draws an animated 270-degree gauge of 51 ticks: a thin gradient arc forms the track, one wide
 * gradient segment marks the current tick, and white arcs cut the gaps between ticks, with three
 * localized labels at bottom-left, bottom-right and top. setPercent clamps the value, stores an
 * optional progress callback, rebuilds animation and paints through init and starts the animation.
 * init's listener maps each interpolated time to a tick offset in rotationAngle and forwards the
 * time to the callback.
 */
package com.renterio.androids.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.renterio.androids.R;
import com.renterio.androids.utils.ParamsAndJudgeUtils;
import com.renterio.androids.view.chart.pieChart.TimeControlChartAnimation;

public class CeYiCeHealthScore2 extends View{

    private TimeControlChartAnimation anim;
    /**
     * Offset of the highlighted tick in degrees past 135, always a whole number of itemWidth
     * steps, 0 to 50 of them.
     */
    private float rotationAngle = 0;
    private int maxRotationAngle = 360;
    //动画的时长
    private int ANIMATION_TIME = 1500;

    private int outerCirclePadding = 10;
    private int inCirclePadding = 50;

    private int percent=0;
    /**
     * Track stroke 35, tick stroke 75; each tick step spans itemWidth degrees, itemInterval of it
     * covered by a white gap, leaving 2 degrees visible, and 51 steps span about 273 degrees.
     */
    private float circleBorderWidth=35,circlegradientBorderWidth=75,itemInterval=3.355f,itemWidth=5.355f;

    private Paint belowPaint,belowProgressEndPaint;

    private Paint gradientCirclePaint;

    private Paint linePaint;

    private int [] belowColorArray={Color.parseColor("#6dd00b"),Color.parseColor("#ff0000"),Color.parseColor("#f1ff00"),Color.parseColor("#6dd00b")};
    private int [] gradientColorArray={Color.parseColor("#6dd00b"),Color.parseColor("#ff0000"),Color.parseColor("#f1ff00"),Color.parseColor("#6dd00b")};

    private String hintTextDanger,hintTextWell,hintTextSafety;

    private Context context;

    private NowPercentAnimProgressCallBack nowPercentAnimProgressCallBack;

    public CeYiCeHealthScore2(Context context)
    {
        super(context);
        init(context);
    }

    public CeYiCeHealthScore2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }


    public CeYiCeHealthScore2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        this.context=context;

        anim = new TimeControlChartAnimation(this, new TimeControlChartAnimation.SetPercentCallbackListener() {
            @Override
            public void percent(float interpolatedTime) {
                Log.e("interpolatedTime",String.valueOf((double) interpolatedTime));
                if (interpolatedTime <= 1.0f && interpolatedTime>=0.0f) {
                    // Tick index is percent/100*51*t truncated and capped at 50: percent 60 at t =
                    // 1 gives 30.6, so index 30 and 30*5.355 = 160.65 degrees; percent 100 gives
                    // 51, capped to 50. The callback gets the raw time, not the angle.
                    rotationAngle = Math.min((int) (percent/100.0*51.0 * interpolatedTime), 50) * itemWidth;
                    if (nowPercentAnimProgressCallBack!=null)
                        nowPercentAnimProgressCallBack.nowProgress(interpolatedTime);
                }
            }
        });

        anim.setDuration(ANIMATION_TIME);

        belowPaint=new Paint();
        belowPaint.setStyle(Paint.Style.STROKE);
        belowPaint.setAntiAlias(true);
        belowPaint.setColor(Color.LTGRAY);
        belowPaint.setStrokeWidth(circleBorderWidth);

        belowProgressEndPaint=new Paint();
        belowProgressEndPaint.setColor(Color.parseColor("#c7c7cc"));
        belowProgressEndPaint.setTextSize(ParamsAndJudgeUtils.getInstance().sp2px(context,12.0f));
        belowProgressEndPaint.setAntiAlias(true);

        gradientCirclePaint =new Paint();
        gradientCirclePaint.setStyle(Paint.Style.STROKE);
        gradientCirclePaint.setAntiAlias(true);
        gradientCirclePaint.setColor(Color.LTGRAY);
        gradientCirclePaint.setStrokeWidth(circlegradientBorderWidth);

        linePaint=new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        // Twice the tick stroke, so each white gap arc spans 150 pixels across the oval and covers
        // both the track and the highlighted segment.
        linePaint.setStrokeWidth(circlegradientBorderWidth*2);

        hintTextDanger=context.getResources().getString(R.string.danger);
        hintTextWell=context.getResources().getString(R.string.well);
        hintTextSafety=context.getResources().getString(R.string.safety);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colour stops are fractions of a full turn clockwise from 3 o'clock, so 0.2, 0.33, 0.75
        // and 0.95 fall near 72, 119, 270 and 342 degrees.
        SweepGradient linearGradient=new SweepGradient(getMeasuredWidth()/2,getMeasuredHeight()/2,belowColorArray,new float[]{0.2f,0.33f,0.75f,0.95f});
        belowPaint.setShader(linearGradient);

        // Track arc from 135 degrees sweeping 270 clockwise, inset a further (75-35)/4 = 10 pixels
        // beyond inCirclePadding.
        canvas.drawArc(new RectF(inCirclePadding+((circlegradientBorderWidth-circleBorderWidth)/4),
                                inCirclePadding+((circlegradientBorderWidth-circleBorderWidth)/4),
                                getMeasuredWidth()-inCirclePadding-((circlegradientBorderWidth-circleBorderWidth)/4),
                                getMeasuredHeight()-inCirclePadding-((circlegradientBorderWidth-circleBorderWidth)/4)
                ),
                135,
                270,false, belowPaint);

        SweepGradient linearGradient1=new SweepGradient(getMeasuredWidth()/2,getMeasuredHeight()/2,gradientColorArray,new float[]{0.2f,0.33f,0.75f,0.95f});
        gradientCirclePaint.setShader(linearGradient1);
        // Highlighted tick: a 2-degree arc (itemWidth minus itemInterval) at 135 plus
        // rotationAngle, matching one visible tick.
        canvas.drawArc(new RectF(inCirclePadding,
                        inCirclePadding,
                        getMeasuredWidth()-inCirclePadding,
                        getMeasuredHeight()-inCirclePadding),
                135+rotationAngle,
                itemWidth-itemInterval,
                false, gradientCirclePaint);

        RectF oval=new RectF(inCirclePadding,
                            inCirclePadding,
                            getMeasuredWidth()-inCirclePadding,
                            getMeasuredHeight()-inCirclePadding);
        // White gap i ends at 135 + i*itemWidth, so visible tick k runs from 135 + k*5.355 for 2
        // degrees; drawn after both arcs so it erases between ticks.
        for (int i = 1; i <= 51; i++) {
            canvas.drawArc(oval, 135+(itemWidth*i)-itemInterval, itemInterval, false, linePaint);
        }

        // Danger sits at 135 (bottom-left), safety at 45 right-aligned by its width, and well at
        // -90 (top), centred and moved down one text height because drawText's y is the baseline.
        canvas.drawText(hintTextDanger,getTextXLoc(135),getTextYLoc(135),belowProgressEndPaint);
        canvas.drawText(hintTextSafety,getTextXLoc(45)-belowProgressEndPaint.measureText(hintTextSafety),getTextYLoc(45),belowProgressEndPaint);
        canvas.drawText(hintTextWell,getTextXLoc(-90)-(belowProgressEndPaint.measureText(hintTextWell))/2,getTextYLoc(-90)+(belowProgressEndPaint.getFontMetrics().descent-belowProgressEndPaint.getFontMetrics().ascent),belowProgressEndPaint);

    }

    /**
     * Label radius is half the height minus 20 minus 1.25 tick strokes (93.75); cos(-angle) equals
     * cos(angle).
     */
    private int getTextXLoc(double angle){
        return getMeasuredWidth()/2+(int)((getMeasuredHeight()/2-outerCirclePadding*2-circlegradientBorderWidth*1.25)* Math.cos(-angle/180*Math.PI));
    }

    /**
     * Screen y grows downward, so positive angles land below centre; 135 gives centre plus about
     * 0.707 of the radius.
     */
    private int getTextYLoc(double angle){
        return getMeasuredHeight()/2+(int)((getMeasuredHeight()/2-outerCirclePadding*2-circlegradientBorderWidth*1.25)* Math.sin(angle/180*Math.PI));
    }

    /**
     * progressCallBack may be null, in which case steps only update the angle; init rebuilds
     * animation and paints before startAnimation.
     */
    public void setPercent(int mPercent,NowPercentAnimProgressCallBack progressCallBack) {

        if (mPercent>100)
            this.percent=100;
        else if (mPercent<0)
            this.percent=0;
        else
            this.percent = mPercent;

        this.nowPercentAnimProgressCallBack=progressCallBack;

        rotationAngle=0;

        init(context);
        postInvalidate();
        startAnimation(anim);
    }

    /**
     * Receives each in-range interpolated time, 0 to 1, while the gauge animates.
     */
    public interface NowPercentAnimProgressCallBack{
        void nowProgress(float nowPercent);
    }
}
