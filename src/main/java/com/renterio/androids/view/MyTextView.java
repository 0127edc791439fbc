package com.renterio.androids.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView for texts in several sizes and colours (nickname + "V" grade badge). The styling
 * itself is done with {@link MySpannableString}; the view keeps spans when text is set so it is
 * always shown as SPANNABLE.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, text instanceof Spanned ? BufferType.SPANNABLE : type);
    }

    /**
     * SpannableString that styles a sub-range with a text size and colour in one call.
     */
    public static class MySpannableString extends SpannableString {

        public MySpannableString(CharSequence source) {
            super(source == null ? "" : source);
        }

        /**
         * Gives the characters [start, end) the text size {@code textSizeSp} (in sp, as read from
         * a dimen with CommonUtils.getSpResourceValue) and the colour {@code color} (a size of 0 or less
         * leaves the size alone). The range is clamped to the text; an empty range does nothing.
         */
        public void setMySpans(int start, int end, float textSizeSp, int color) {
            int s = Math.max(0, Math.min(start, length()));
            int e = Math.max(s, Math.min(end, length()));
            if (s == e) {
                return;
            }
            if (textSizeSp > 0) {
                int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                        Resources.getSystem().getDisplayMetrics()));
                setSpan(new AbsoluteSizeSpan(px), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setSpan(new ForegroundColorSpan(color), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public void setMySpans(int start, int end, Float textSizeSp, int color) {
            setMySpans(start, end, textSizeSp == null ? 0f : textSizeSp.floatValue(), color);
        }
    }
}
