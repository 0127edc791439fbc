/*
 * Loads local files into the GalleryFinal picker's image views through Picasso and tags every
 * request with TAG, so PicassoPauseOnScrollListener can pause them during scrolling. The requests
 * bypass Picasso's memory cache, which leaves clearMemoryCache with nothing to clear.
 */
package com.renterio.androids.utils.imageOptions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

/**
 * 图片选择器（GalleryFinal）的图片加载器：用 Picasso 加载本地图片
 */
public class PicassoPhotoSelectImageLoader implements ImageLoader {

	/** 图片选择器发出的请求都带此标签，滑动时按标签暂停 */
	public static final String TAG = "PicassoPhotoSelectImageLoader";

	private final Bitmap.Config config;

	public PicassoPhotoSelectImageLoader() {
		// RGB_565 stores two bytes per pixel, half of ARGB_8888, and has no alpha.
		this(Bitmap.Config.RGB_565);
	}

	public PicassoPhotoSelectImageLoader(Bitmap.Config config) {
		this.config = config;
	}

	public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
		if (activity == null || imageView == null) return;
		// A null or empty path shows the default drawable and starts no request.
		if (path == null || "".equals(path)) {
			imageView.setImageDrawable(defaultDrawable);
			return;
		}
		RequestCreator requestCreator = Picasso.with(activity)
				.load(new File(path))
				.config(config)
				.tag(TAG)
				// 选择列表的缩略图很多，不放入内存缓存
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
		if (defaultDrawable != null) {
			// The default drawable is also shown while the image loads and when loading fails.
			requestCreator.placeholder(defaultDrawable).error(defaultDrawable);
		}
		if (width > 0 && height > 0) {
			// centerInside scales the image to fit inside width x height and keeps its aspect
			// ratio; unless both sizes are positive, the image is loaded at full size.
			requestCreator.resize(width, height).centerInside();
		}
		requestCreator.into(imageView);
	}

	public void clearMemoryCache() {
		// 加载时不使用内存缓存，无需清理
	}
}
