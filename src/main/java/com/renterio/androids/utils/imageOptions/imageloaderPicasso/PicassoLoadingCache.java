package com.renterio.androids.utils.imageOptions.imageloaderPicasso;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.LruCache;

import java.util.LinkedHashMap;

public class PicassoLoadingCache extends LruCache {

    private LinkedHashMap<String, Bitmap> map = new LinkedHashMap<>();

    public PicassoLoadingCache(Context context) {
        super(context);
        // The third argument true keeps entries in access order, so each get or put moves that key
        // to the end of iteration.
        map = new LinkedHashMap<>(0, 0.75f, true);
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
