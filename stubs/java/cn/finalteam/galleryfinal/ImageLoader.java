// Small replacement for GalleryFinal (cn.finalteam.galleryfinal.ImageLoader), written for this project from its callers.
// How the picker draws thumbnails; the app supplies a Picasso-backed one (utils.imageOptions.PicassoPhotoSelectImageLoader).
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
