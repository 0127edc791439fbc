package com.renterio.androids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the garage list rows. Besides the plain Button behaviour it gives feedback with its
 * own alpha: pressed draws at 70%, disabled at 40%, so plain colour backgrounds still show the
 * state without needing a selector drawable.
 */
public class MyButton extends Button {

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (!isEnabled()) {
            setAlpha(0.4f);
        } else if (isPressed()) {
            setAlpha(0.7f);
        } else {
            setAlpha(1f);
        }
    }
}
