/*
 * Clips an ImageView's picture to a speech-bubble path that is rebuilt whenever the size or the
 * tail side changes. onSizeChanged rebuilds it for new dimensions. onLayout picks the tail side
 * from the view's horizontal centre in its parent and rebuilds only when the side or the bounds
 * changed. onDraw then clips the canvas to that path around the normal ImageView drawing. All
 * dimensions are dp values converted once in init.
 */
package com.renterio.androids.view.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Chat image message: the picture is clipped to a speech bubble, a rounded rectangle with a small
 * triangular tail near the top of one side. The tail points to the sender's head: by default it
 * follows where the view sits in its parent (left half: tail on the left, as in received
 * messages; right half: tail on the right, as in sent ones).
 */
public class BubbleImageView extends ImageView {

    private static final int ARROW_LEFT = 1;
    private static final int ARROW_RIGHT = 2;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private int resolvedArrow = ARROW_LEFT;
    private float arrowWidth;
    private float arrowHeight;
    private float arrowTop;
    private float cornerRadius;

    public BubbleImageView(Context context) {
        super(context);
        init();
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        arrowWidth = 8 * density;
        arrowHeight = 12 * density;
        arrowTop = 12 * density;
        cornerRadius = 6 * density;
        // FIT_CENTER is ImageView's default. In that case the picture is switched to CENTER_CROP
        // so it fills the bubble, while any other scale type that was set explicitly is kept.
        if (getScaleType() == ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int arrow = ARROW_LEFT;
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // Compares centres. For example, with a parent 1080 wide, a view at 600..1000 has a
            // centre of 800, which is more than 540, so the tail goes on the right. A parent of
            // width 0 leaves the tail on the left.
            if (parent.getWidth() > 0 && (left + right) / 2 > parent.getWidth() / 2) {
                arrow = ARROW_RIGHT;
            }
        }
        if (arrow != resolvedArrow || changed) {
            resolvedArrow = arrow;
            updatePath(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int w, int h) {
        clipPath.reset();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Pulls the tail up on short views so it stays inside. For example, with a height of 20dp
        // and a tail 12dp tall, tailTop becomes 8dp instead of 12dp. Heights below the tail height
        // give 0.
        float tailTop = Math.min(arrowTop, Math.max(0, h - arrowHeight));
        if (resolvedArrow == ARROW_RIGHT) {
            rect.set(0, 0, w - arrowWidth, h);
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            Path tail = new Path();
            // The tail's base starts 1 px inside the rounded rectangle, so no seam appears where
            // the two shapes meet.
            tail.moveTo(w - arrowWidth - 1, tailTop);
            tail.lineTo(w, tailTop + arrowHeight / 2f);
            tail.lineTo(w - arrowWidth - 1, tailTop + arrowHeight);
            tail.close();
            clipPath.addPath(tail);
        } else {
            rect.set(arrowWidth, 0, w, h);
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            Path tail = new Path();
            tail.moveTo(arrowWidth + 1, tailTop);
            tail.lineTo(0, tailTop + arrowHeight / 2f);
            tail.lineTo(arrowWidth + 1, tailTop + arrowHeight);
            tail.close();
            clipPath.addPath(tail);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int save = canvas.save();
        // The clip is restored by count right after drawing, so later drawing on the same canvas
        // is not clipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
