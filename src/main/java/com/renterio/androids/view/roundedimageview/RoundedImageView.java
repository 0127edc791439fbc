package com.renterio.androids.view.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.renterio.androids.view.RoundRectangleImageView;

/**
 * ImageView with rounded corners for head pictures and task/dynamic images in lists: the same clipping as
 * RoundRectangleImageView, cropping the picture unless the layout gives a scale type.
 */
public class RoundedImageView extends RoundRectangleImageView {

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }
}
