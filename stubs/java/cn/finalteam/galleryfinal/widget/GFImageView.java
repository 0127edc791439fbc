// Small replacement for GalleryFinal (cn.finalteam.galleryfinal.widget.GFImageView), written for this project from its callers.
// The image view the picker hands to ImageLoader.displayImage: a plain ImageView.
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GFImageView extends ImageView {
    public GFImageView(Context context) {
        super(context);
    }

    public GFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
