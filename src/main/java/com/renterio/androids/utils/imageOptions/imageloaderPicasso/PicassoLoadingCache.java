/*
 * Serves as Picasso's in-memory bitmap cache, which PicassoUtils installs; get and set only
 * delegate to Picasso's LruCache, synchronized on this instance.
 */
package com.renterio.androids.utils.imageOptions.imageloaderPicasso;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.LruCache;

public class PicassoLoadingCache extends LruCache {

    public PicassoLoadingCache(Context context) {
        super(context);
    }

    @Override
    public synchronized Bitmap get(String key) {
        return super.get(key);
    }

    @Override
    public synchronized void set(String key, Bitmap bitmap) {
        super.set(key, bitmap);
    }
}
