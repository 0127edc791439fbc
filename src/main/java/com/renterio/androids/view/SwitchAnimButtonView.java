/*
 * A View subclass whose constructors only forward to View; the two-argument constructor passes a
 * default style attribute of 0.
 */
package com.renterio.androids.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;


public class SwitchAnimButtonView extends View {


    private Bitmap borderBackgroundBitmap;
    private Bitmap switchImageBitmap;

    public SwitchAnimButtonView(Context context) {
        super(context);
    }

    public SwitchAnimButtonView(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public SwitchAnimButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
