/*
 * An EditText that hides its own text rendering and paints a copy of the current text itself, at a
 * spot chosen by showTextAlign, above a thick black underline. On the first draw it records the
 * text color, makes the real text transparent and hides the cursor. Later draws compute the
 * position in setTextLocation and paint the copy. onTextChanged keeps showText current.
 * setCompoundDrawables records each drawable's size plus padding, and onDraw uses that to shorten
 * the underline and shift the text. Background and gravity requests are discarded.
 */
package com.renterio.androids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

public class UnderlineEdittextView extends EditText {
    /**
     * Alignment values are distinct bit patterns that the switch in setTextLocation compares
     * exactly. They are not meant to be OR-ed together as flags.
     */
    public static final int TEXT_ALIGN_LEFT_TOP = 0x01;
    public static final int TEXT_ALIGN_LEFT_CENTER = 0x01 << 4;
    public static final int TEXT_ALIGN_LEFT_BOTTOM = 0x01 << 8;
    public static final int TEXT_ALIGN_RIGHT_TOP = 0x01 << 12;
    public static final int TEXT_ALIGN_RIGHT_BOTTOM = 0x01 << 20;
    public static final int TEXT_ALIGN_RIGHT_CENTER = 0x01 << 16;

    public static final int TEXT_ALIGN_CENTER_HORIZONTAL_TOP = 0x01 << 16 | 0x01 << 12;
    public static final int TEXT_ALIGN_CENTER_HORIZONTAL_BOTTOM = 0x01 << 28 | 0x01 << 4;

    public static final int TEXT_ALIGN_CENTER_TOP = 0x01 << 28 | 0x01 << 12;
    public static final int TEXT_ALIGN_CENTER_BOTTOM = 0x01 << 28 | 0x01 << 16;
    public static final int TEXT_ALIGN_CENTER_LEFT_TOP = 0x01 << 28 | 0x01 << 24 | 0x01;
    public static final int TEXT_ALIGN_CENTER_LEFT_BOTTOM = 0x01 << 28 | 0x01 << 24 | 0x01 << 4;
    public static final int TEXT_ALIGN_CENTER_RIGHT_TOP = 0x01 << 28 | 0x01 << 24 | 0x01 << 8;
    public static final int TEXT_ALIGN_CENTER_RIGHT_BOTTOM = 0x01 << 28 | 0x01 << 24 | 0x01 << 12;

    public static final int TEXT_ALIGN_CENTER_LEFT = 0x01 << 28 | 0x01 << 20;
    public static final int TEXT_ALIGN_CENTER_RIGHT = 0x01 << 28 | 0x01 << 24;
    /**
     * TEXT_ALIGN_CENTER has no case of its own and reaches the switch's default branch, which
     * centres the text both ways.
     */
    public static final int TEXT_ALIGN_CENTER = 0x01 << 28 | 0x01 << 8;

    private Paint showTextPaint;
    private Paint.FontMetrics fm;

    /**
     * Stays null until the first onDraw, so it also marks whether that first draw has happened.
     */
    private Integer showTextColor;

    private String showText;

    private int showTextAlign;

    private Float showTextCenterX = 0f;
    private Float showTextBaselineY = 0f;

    private int viewWidth;
    private int viewHeight;

    /**
     * Each value is the drawable's minimum size plus the padding on the same side, or null when
     * that side has no drawable.
     */
    private Integer topMinimumHeight;
    private Integer bottomMinimumHeight;
    private Integer rightMinimumWidth;
    private Integer leftMinimumWidth;

    private int showTextSize;

    private Paint linePaint;

    public UnderlineEdittextView(Context context) {
        super(context);
        init();
    }

    public UnderlineEdittextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnderlineEdittextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        showTextPaint = new Paint();
        // Text size is copied from the EditText only here.
        showTextPaint.setTextSize(getTextSize());
        showTextPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On the first pass the default text color is captured and the EditText's own glyphs are
        // made fully transparent. setTextLocation is not called, so the copy uses whatever
        // position the fields already hold.
        if (showTextColor == null) {
            showTextColor = getTextColors().getDefaultColor();
            setTextColor(Color.parseColor("#00000000"));
            setCursorVisible(false);
        } else {
            showTextPaint.setColor(showTextColor);
            // The position is recomputed on every later draw, so changes in size or text are
            // picked up.
            setTextLocation(showTextPaint);
        }

        // Only one drawable side is honoured, checked in the order left, top, right, bottom. A
        // left width of 50 starts the underline at x=50 and moves the text 25 px right.
        if (leftMinimumWidth != null) {
            canvas.drawLine(leftMinimumWidth, getHeight(), getWidth(), getHeight(), linePaint);
            canvas.drawText(showText, showTextCenterX + leftMinimumWidth / 2, showTextBaselineY, showTextPaint);
        } else if (topMinimumHeight != null) {
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), linePaint);
            canvas.drawText(showText, showTextCenterX, showTextBaselineY + (topMinimumHeight / 2), showTextPaint);
        } else if (rightMinimumWidth != null) {
            canvas.drawLine(0, getHeight(), getWidth() - rightMinimumWidth, getHeight(), linePaint);
            canvas.drawText(showText, showTextCenterX - (rightMinimumWidth / 2), showTextBaselineY, showTextPaint);
        } else if (bottomMinimumHeight != null) {
            // A bottom drawable raises the underline by its height and lifts the text by half of
            // it.
            canvas.drawLine(0, getHeight() - bottomMinimumHeight, getWidth(), getHeight() - bottomMinimumHeight, linePaint);
            canvas.drawText(showText, showTextCenterX, showTextBaselineY - (bottomMinimumHeight / 2), showTextPaint);
        } else {
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), linePaint);
            canvas.drawText(showText, showTextCenterX, showTextBaselineY, showTextPaint);
        }


    }
    /**
     * Computes the x passed to drawText, using the paint's center alignment, and the baseline y
     * for the current alignment value.
     */
    private void setTextLocation(Paint showTextPaint) {
        // Paint.Align.CENTER is set on this paint, so every x computed below is the horizontal
        // centre of the text, not its left edge.
        viewHeight = getHeight();
        viewWidth = getWidth();
        fm = showTextPaint.getFontMetrics();
        float w = showTextPaint.measureText(showText);
        float h = fm.descent - fm.ascent;
        // This baseline centres the text vertically and simplifies to H/2 - (ascent+descent)/2.
        // With H=100, ascent -30 and descent 8, ch is 61.
        float ch = (viewHeight / 2 - fm.descent) + (fm.descent - fm.ascent) / 2;
        switch (showTextAlign) {
            case TEXT_ALIGN_LEFT_TOP:
                // A centre at w/2 puts the text's left edge at 0. For example, w=80 gives 40.
                showTextCenterX = w / 2;
                // A baseline at -ascent places the top of the ascent at y=0.
                showTextBaselineY = -fm.ascent;
                break;

            case TEXT_ALIGN_LEFT_CENTER:
                showTextCenterX = w / 2;
                showTextBaselineY = ch;
                break;

            case TEXT_ALIGN_LEFT_BOTTOM:
                showTextCenterX = w / 2;
                // Subtracting fm.bottom keeps the lowest descenders inside the view.
                showTextBaselineY = viewHeight - fm.bottom;
                break;

            case TEXT_ALIGN_RIGHT_TOP:
                showTextCenterX = viewWidth - (w / 2);
                showTextBaselineY = -fm.ascent;
                break;

            case TEXT_ALIGN_RIGHT_BOTTOM:
                showTextCenterX = viewWidth - (w / 2);
                showTextBaselineY = viewHeight - fm.bottom;
                break;

            case TEXT_ALIGN_RIGHT_CENTER:
                showTextCenterX = viewWidth - (w / 2);
                showTextBaselineY = ch;
                break;

            case TEXT_ALIGN_CENTER_TOP:
                showTextCenterX = viewWidth / 2f;
                // Moves the centred baseline up by half the text height. With ch=61 and h=38, this
                // gives 42.
                showTextBaselineY = ch - (h / 2);
                break;

            case TEXT_ALIGN_CENTER_BOTTOM:
                showTextCenterX = viewWidth / 2f;
                showTextBaselineY = ch + (h / 2);
                break;

            case TEXT_ALIGN_CENTER_LEFT_TOP:
                // The centre is half a text width left of the middle, so the text's right edge
                // lands on the midline. With width 300 and w=80, x is 110 and the text spans 70 to
                // 150.
                showTextCenterX = viewWidth / 2f - (w / 2);
                showTextBaselineY = ch - (h / 2);
                break;

            case TEXT_ALIGN_CENTER_LEFT_BOTTOM:
                showTextCenterX = viewWidth / 2f - (w / 2);
                showTextBaselineY = ch + (h / 2);
                break;

            case TEXT_ALIGN_CENTER_RIGHT_TOP:
                // The mirror case: the text's left edge starts at the midline.
                showTextCenterX = viewWidth / 2f + (w / 2);
                showTextBaselineY = ch - (h / 2);
                break;

            case TEXT_ALIGN_CENTER_RIGHT_BOTTOM:
                showTextCenterX = viewWidth / 2f + (w / 2);
                showTextBaselineY = ch + (h / 2);
                break;

            case TEXT_ALIGN_CENTER_HORIZONTAL_TOP:
                // Integer division happens before the cast, so an odd width such as 301 gives 150.
                showTextCenterX = (float) (viewWidth / 2);
                showTextBaselineY = -fm.ascent;
                break;

            case TEXT_ALIGN_CENTER_HORIZONTAL_BOTTOM:
                showTextCenterX = (float) (viewWidth / 2);
                showTextBaselineY = viewHeight - fm.bottom;
                break;

            case TEXT_ALIGN_CENTER_LEFT:
                showTextCenterX = viewWidth / 2f - (w / 2);
                showTextBaselineY = ch;
                break;

            case TEXT_ALIGN_CENTER_RIGHT:
                showTextCenterX = viewWidth / 2f + (w / 2);
                showTextBaselineY = ch;
                break;

            default:
                // This branch also covers any value that is not one of the listed constants.
                showTextCenterX = viewWidth / 2f;
                showTextBaselineY = ch;
                break;
        }
    }

    /**
     * Only stores the value and requests a redraw. The position is worked out in the next onDraw.
     */
    public UnderlineEdittextView setShowTextAlign(int showTextAlign) {
        this.showTextAlign = showTextAlign;
        postInvalidate();
        return this;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        if (left != null) {
            // Records the drawable's minimum width plus left padding. A 40 px icon with 10 px
            // padding stores 50.
            leftMinimumWidth = new Integer(left.getMinimumWidth()) + getPaddingLeft();
        } else {
            // Passing null for a side clears its offset, so onDraw stops shifting for it.
            leftMinimumWidth = null;
        }
        if(top != null) {
            topMinimumHeight = new Integer(top.getMinimumHeight()) + getPaddingTop();
        } else {
            topMinimumHeight = null;
        }
        if(right != null) {
            rightMinimumWidth = new Integer(right.getMinimumWidth()) + getPaddingRight();
        } else {
            rightMinimumWidth = null;
        }
        if(bottom != null) {
            bottomMinimumHeight = new Integer(bottom.getMinimumHeight()) + getPaddingBottom();
        } else {
            bottomMinimumHeight = null;
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // Any background passed in is replaced with none, so only the drawn underline shows.
        super.setBackground(null);
    }

    /**
     * Gravity is ignored. Text placement comes only from showTextAlign.
     */
    @Override
    public void setGravity(int gravity) {

    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        // The text is copied for onDraw to paint, since the EditText's own text is invisible.
        showText = text.toString();
        postInvalidate();
        invalidate();
    }
}
