/*
 * Picasso transformation that blurs with ImageUtils.blur, taking a radius that grows with the
 * image: a 400x300 image gives 300 / 20 = 15, and any image whose short side is under 40 pixels
 * gets radius 1. The key stays "blur" whatever the image.
 */
package com.renterio.androids.utils.imageOptions.imageloaderPicasso;

import android.content.Context;
import android.graphics.Bitmap;

import com.renterio.androids.utils.imageOptions.ImageUtils;
import com.squareup.picasso.Transformation;

/**
 * Picasso 模糊变换（单例）：模糊半径按图片短边的 1/20 取（至少 1 像素）
 */
public class BlurTransformation implements Transformation {

	private static BlurTransformation blurTransformation;

	private BlurTransformation() {
	}

	public static synchronized BlurTransformation getInstance(Context context) {
		if (blurTransformation == null) {
			blurTransformation = new BlurTransformation();
		}
		return blurTransformation;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		int radius = Math.max(1, Math.min(source.getWidth(), source.getHeight()) / 20);
		Bitmap result = ImageUtils.blur(source, radius);
		// Picasso 要求返回新图时回收原图
		if (result != source) source.recycle();
		return result;
	}

	@Override
	public String key() {
		return "blur";
	}
}
