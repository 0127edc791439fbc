/*
 * Draws its image through a circular clip. init fixes CENTER_CROP and sets up a white stroke one
 * density unit wide. onSizeChanged rebuilds the circle path from the padded content box. onDraw
 * clips the normal ImageView drawing to that path, then strokes the ring just inside the circle
 * edge. The clip path is recomputed only in onSizeChanged.
 */
package com.renterio.androids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar ImageView: the image is scaled CENTER_CROP and clipped to the largest circle
 * centred in the view, with a thin white ring around it.
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderWidth;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // CENTER_CROP fills the whole content box, so the circle never shows an empty edge of a
        // narrow or short image.
        super.setScaleType(ScaleType.CENTER_CROP);
        // density is pixels per dp, so the ring is 1 dp wide: 3 px on a 3.0-density screen.
        borderWidth = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        clipPath.addCircle(getCenterX(), getCenterY(), getRadius(), Path.Direction.CW);
    }

    private float getCenterX() {
        // Middle of the content box: a width of 100 with paddingLeft 10 and paddingRight 30 gives
        // 10 + 60 / 2 = 40.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float getCenterY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    /**
     * Radius of the visible circle: half of the smaller content side.
     */
    public float getRadius() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Clamped at 0 so that padding larger than the view gives no negative radius; content of
        // 80×60 gives 30.
        return Math.max(0, Math.min(w, h)) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipped while the view has no size, before onSizeChanged has built the clip path.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int save = canvas.save();
        // save and restoreToCount around the clip keep the ring below unclipped and return the
        // canvas as it was received.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // No ring is drawn on an empty image, or on a circle no wider than the ring. The stroke is
        // centred on its path, so pulling the radius in by half the width keeps the ring inside
        // the clip: a radius of 30 with width 3 draws at 28.5.
        if (getDrawable() != null && getRadius() > borderWidth) {
            canvas.drawCircle(getCenterX(), getCenterY(), getRadius() - borderWidth / 2f, borderPaint);
        }
    }
}
