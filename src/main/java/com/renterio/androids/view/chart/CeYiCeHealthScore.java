/*
 * Draws an animated circular score ring: a thin base circle, a faint full gradient ring, a
 * brighter gradient arc growing to the clamped percent, 180 white ticks and a dot at the arc's
 * end. setPercent clamps the value, resets rotationAngle, rebuilds animation and paints through
 * init and starts the animation, whose listener turns each interpolated time into rotationAngle.
 * onDraw scales rotationAngle by percent over 100 to get the drawn sweep.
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

import com.renterio.androids.view.chart.pieChart.TimeControlChartAnimation;

public class CeYiCeHealthScore extends View{

    private TimeControlChartAnimation anim;
    /**
     * Animated angle in whole degrees, 0 to maxRotationAngle, truncated from 360 times the
     * interpolated time.
     */
    private int rotationAngle = 0;
    private int maxRotationAngle = 360;
    //动画的时长
    private int ANIMATION_TIME = 1500;

    private int outerCirclePadding = 10;
    private int inCirclePadding = 50;

    /**
     * Score 0 to 100 after setPercent's clamping; 75 gives a final sweep of 270 degrees.
     */
    private int percent=0;
    private float circleBorderWidth=20;

    private Paint belowPaint,belowProgressEndPaint;

    private Paint gradientCirclePaint;

    private Paint linePaint;

    private int [] gradientColorArrayBelow={Color.parseColor("#44ff0000"),Color.parseColor("#44ffae00"),Color.parseColor("#4479ff00")};
    private int [] gradientColorArrayTop={Color.parseColor("#ff0000"),Color.parseColor("#ffae00"),Color.parseColor("#79ff00")};

    private Context context;

    public CeYiCeHealthScore(Context context)
    {
        super(context);
        init(context);
    }

    public CeYiCeHealthScore(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }


    public CeYiCeHealthScore(Context context, AttributeSet attrs, int defStyle)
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
                // Steps outside 0..1 leave rotationAngle unchanged; time 0.5 gives (int)(360*0.5)
                // = 180.
                if (interpolatedTime <= 1.0f && interpolatedTime>=0.0f) {
                    rotationAngle = (int) (maxRotationAngle * interpolatedTime);
                }
            }
        });

        anim.setDuration(ANIMATION_TIME);
        
        belowPaint=new Paint();
        belowPaint.setColor(Color.parseColor("#2b3552"));
        belowPaint.setAntiAlias(true);
        belowPaint.setStyle(Paint.Style.STROKE);
        belowPaint.setStrokeWidth(5);

        belowProgressEndPaint=new Paint();
        belowProgressEndPaint.setColor(Color.parseColor("#2b3552"));
        belowProgressEndPaint.setAntiAlias(true);

        gradientCirclePaint =new Paint();
        gradientCirclePaint.setStyle(Paint.Style.STROKE);
        gradientCirclePaint.setAntiAlias(true);
        gradientCirclePaint.setColor(Color.LTGRAY);
        gradientCirclePaint.setStrokeWidth(circleBorderWidth);

        linePaint=new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(5);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Base circle centred in the view, radius half the width minus 20, drawn with the 5-pixel
        // dark stroke.
        canvas.drawCircle(getMeasuredWidth()/2,getMeasuredHeight()/2,getMeasuredWidth()/2-outerCirclePadding*2,belowPaint);

        SweepGradient linearGradient=new SweepGradient(getMeasuredWidth()/2,0,gradientColorArrayBelow,new float[]{0,0.2f,0.4f});
        gradientCirclePaint.setShader(linearGradient);
        // Full 360-degree track from the top (-90), inset 50 pixels per side and stroked 20 wide
        // with the translucent colours.
        canvas.drawArc(new RectF(inCirclePadding,inCirclePadding,getMeasuredWidth()-inCirclePadding,getMeasuredHeight()-inCirclePadding),-90,360,false, gradientCirclePaint);


        SweepGradient linearGradient1=new SweepGradient(getMeasuredWidth()/2,0,gradientColorArrayTop,new float[]{0,0.2f,0.4f});
        gradientCirclePaint.setShader(linearGradient1);
        // Progress arc over the same oval; percent 75 at time 0.5 sweeps 180*75/100 = 135 degrees.
        canvas.drawArc(new RectF(inCirclePadding,inCirclePadding,getMeasuredWidth()-inCirclePadding,getMeasuredHeight()-inCirclePadding),-90,(float) (rotationAngle*percent*1.0/100), false, gradientCirclePaint);

        //画百分百刻度线
        float radius=(getMeasuredWidth()-inCirclePadding)/2;
        int center=getMeasuredWidth()/2;

        // One white tick every 2 degrees, 180 in all, from radius minus inCirclePadding out to
        // radius, where radius is half of width minus inCirclePadding; sin drives x and cos drives
        // y, so i = 0 points straight down.
        for(float i=0;i<360;i+=2) {
            // 内圈上的起点
            double x1 = (center + (radius - inCirclePadding) * Math.sin(i * Math.PI / 180));
            double y1 = (center + (radius - inCirclePadding) * Math.cos(i * Math.PI / 180));

            // 外圈上的终点
            double x2 = (center + (radius) * Math.sin(i * Math.PI / 180) + 1);
            double y2= (center + (radius) * Math.cos(i * Math.PI / 180) + 1);

            canvas.drawLine((float)x1,(float)y1,(float)x2,(float)y2,linePaint);
        }


        // End dot on a circle of radius half the height minus 20 at angle
        // percent/100*rotationAngle - 90; percent 75 at full rotation gives 180 degrees, placing
        // the dot at the left.
        int centerX=getMeasuredWidth()/2+(int)((getMeasuredHeight()/2-outerCirclePadding*2)* Math.cos((percent*1.0/100*rotationAngle-90)/180*Math.PI));
        int centerY=getMeasuredHeight()/2+(int)((getMeasuredHeight()/2-outerCirclePadding*2)*Math.sin((percent*1.0/100*rotationAngle-90)/180*Math.PI));

        canvas.drawCircle(centerX,centerY,outerCirclePadding,belowProgressEndPaint);

    }

    /**
     * Clamps to 0..100 and restarts from zero; init runs again so a new animation and fresh paints
     * replace the old ones before startAnimation.
     */
    public void setPercent(int percent) {

        if (percent>100)
            this.percent=100;
        else if (percent<0)
            this.percent=0;
        else
            this.percent = percent;

        rotationAngle=0;

        init(context);
        postInvalidate();
        startAnimation(anim);
    }
}
