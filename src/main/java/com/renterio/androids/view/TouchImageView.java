/*
 * Shows a picture that can be zoomed, panned and double-tapped, by joining two matrices:
 * baseMatrix fits the drawable into the content area, and suppMatrix holds the user's zoom and pan
 * on top of it. Every change to suppMatrix runs through keepInBounds and then applyMatrix, which
 * sets their product as the image matrix. Loading a new image or resizing the view clears
 * suppMatrix and rebuilds baseMatrix. onTouchEvent passes each event to the scale and gesture
 * detectors, pans by hand on single-finger moves, and tells the parent when it may take the touch
 * stream.
 */
package com.renterio.androids.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen picture viewer ImageView: the image starts fitted and centred; two fingers zoom it
 * (1x to 4x), one finger pans it while zoomed, a double tap toggles between fitted and 2x around
 * the tap point. While the image is zoomed and not at its left/right edge it claims horizontal
 * drags, so inside a ViewPager the pager only pages when the image cannot move further.
 */
public class TouchImageView extends ImageView {

    public static final float MIN_SCALE = 1f;
    public static final float MAX_SCALE = 4f;
    /**
     * Double-tap target zoom. It is applied relative to the fitted image, so 2 means twice the
     * fitted size.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** Transformation that fits the drawable into the view (zoom 1). */
    private final Matrix baseMatrix = new Matrix();
    /** Zoom and pan applied on top of the fitted image. */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused buffer for baseMatrix × suppMatrix, so applying the matrix does not allocate
     * anything.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Shared result of getDisplayRect. Each call overwrites it, so callers must read it before
     * calling again.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Last single-finger position. Pans are taken as the difference from this point.
     */
    private float lastX;
    private float lastY;
    /**
     * False after a finger count change. The next move then only re-anchors lastX/lastY instead of
     * jumping by the distance to the other finger.
     */
    private boolean dragging;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Calls super directly because the override below replaces any scale type with MATRIX
        // anyway.
        super.setScaleType(ScaleType.MATRIX);
        // Makes the view clickable so that single taps reach performClick.
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The small margin absorbs float drift, so a zoom that has returned to about 1
                // counts as fitted.
                if (getCurrentZoom() > MIN_SCALE + 0.01f) {
                    resetZoom();
                } else {
                    setZoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps are only reported once the double-tap timeout has passed, so a
                // double tap never triggers a click as well.
                return performClick();
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view always works with its own matrix.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrices();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetMatrices();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrices();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrices();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrices();
    }

    private void resetMatrices() {
        // Field initializers run only after the ImageView constructor returns, and that
        // constructor can already set an image. At that point suppMatrix is still null.
        if (suppMatrix == null) {
            return; // called from the super constructor
        }
        suppMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        // Sizes are taken without padding, because the matrix maps into the content area.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Drawables without an intrinsic size, such as plain colours, keep an identity base
        // matrix.
        if (dw <= 0 || dh <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, dw, dh);
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER scales uniformly by the smaller ratio and centres the result. For example, a
        // 2000×1000 image in a 1000×1000 area becomes 1000×500 with 250 px left above and below.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Zoom relative to the fitted image (1 = fitted).
     */
    public float getCurrentZoom() {
        suppMatrix.getValues(matrixValues);
        // Only the X scale is read. Zoom is always applied uniformly in zoomBy, so the X and Y
        // scales stay equal.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Back to the fitted, centred image.
     */
    public void resetZoom() {
        suppMatrix.reset();
        applyMatrix();
    }

    /**
     * Zooms to {@code scale} (clamped to 1..4) around the point (focusX, focusY) of the view.
     */
    public void setZoom(float scale, float focusX, float focusY) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        // Turns an absolute target into a factor. From zoom 1 to 2 the factor is 2; from zoom 3 to
        // 1 it is 1/3.
        zoomBy(target / getCurrentZoom(), focusX, focusY);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float current = getCurrentZoom();
        float target = current * factor;
        // Clamps the factor so the result lands exactly on a limit. For example, a current zoom of
        // 3 and a factor of 2 would give 6, so the factor becomes 4/3 and the zoom becomes 4.
        if (target > MAX_SCALE) {
            factor = MAX_SCALE / current;
        } else if (target < MIN_SCALE) {
            factor = MIN_SCALE / current;
        }
        // Scaling about the focus point keeps the pixel under the fingers, or under the tap, in
        // place.
        suppMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        applyMatrix();
    }

    private void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        keepInBounds();
        applyMatrix();
    }

    /**
     * Rectangle the image currently occupies in view coordinates, or null without an image.
     */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Works on a fresh copy so drawMatrix is not touched. The rect is therefore correct even
        // before applyMatrix has run.
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Centres the image on an axis where it is smaller than the view, and otherwise stops it from
     * leaving a gap at an edge.
     */
    private void keepInBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // When the image is no wider than the view, it is centred. For example, with a 1000-wide
        // view and a 600-wide image at left 100, dx = 200 − 100 = 100, which puts the image at
        // 200..800.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // Posted after the scale or pan, so it corrects the final position before applyMatrix
        // runs.
        suppMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (direction < 0) {
            // The 0.5 px tolerance stops rounding noise from counting as room to scroll, which
            // would keep a pager from paging.
            return rect.left < -0.5f;
        }
        return rect.right > viewWidth + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so pinch and double tap work alongside the manual
        // panning below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                if (getCurrentZoom() > MIN_SCALE + 0.01f && getParent() != null) {
                    // Only a zoomed image stops the parent from stealing the gesture. At zoom 1 a
                    // pager can page right away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves during a pinch, and moves with more than one finger, are left to the scale
                // detector.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    float x = event.getX();
                    float y = event.getY();
                    if (dragging) {
                        float dx = x - lastX;
                        if (getCurrentZoom() > MIN_SCALE + 0.01f) {
                            panBy(dx, y - lastY);
                            // At an edge the pager may take over the drag.
                            if (getParent() != null && !canScrollHorizontally(dx > 0 ? -1 : 1)) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                    lastX = x;
                    lastY = y;
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so this view receives the rest of every gesture it sees.
        return true;
    }
}
