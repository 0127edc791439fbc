/*
 * Draws its text as one plain string with no padding, sized to the text's pixel width and the
 * font's height. The Paint built in onMeasure is kept and reused by onDraw.
 */
package com.renterio.androids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renterio.androids.utils.LogUtils;

/**
 * 去除内边距的TextView，按文字实际宽高测量并绘制
 */
public class NoPaddingTextView extends TextView {
    private String TAG = getClass().getName();
    private android.graphics.Paint paint;

    public NoPaddingTextView(Context context) {
        super(context);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from super is replaced. Width is the text's pixel width and height is the
        // font's ascent-to-descent plus 10 px. Padding is not counted. The text is measured as
        // plain characters, without styling.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A new Paint on each measure holds the size and default color that onDraw draws with, so
        // drawing needs a measure pass first.
        paint = new android.graphics.Paint();
        paint.setTextSize(getTextSize());
        paint.setAntiAlias(true);
        paint.setColor(getTextColors().getDefaultColor());
        android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
        setMeasuredDimension((int) paint.measureText(this.getText().toString())
                , (int) (fm.descent - fm.ascent) + 10);


    }


    @Override
    protected void onDraw(Canvas canvas) {
        LogUtils.logD(TAG, this.getText().toString());
        String str = this.getText().toString();
        int leftMargin = 0;
        // Drawn from x 0 with the baseline 5 px above the bottom, splitting the 10 extra pixels.
        // Example: ascent -28 and descent 7 give height 45 and baseline 40. super.onDraw is not
        // called, so TextView's own text drawing does not happen.
        canvas.drawText(str, leftMargin, getHeight() - 5, paint);

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Posts a redraw, since onDraw reads the text when it runs.
        postInvalidate();
        super.setText(text, type);
    }
}
