/*
 * Pauses and resumes only the Picasso requests tagged with PicassoPhotoSelectImageLoader.TAG, so
 * other Picasso loads keep running while the picker list scrolls. Both calls use the application
 * context from MyApplication and do nothing when it is null.
 */
package com.renterio.androids.utils.imageOptions;

import android.content.Context;

import com.renterio.androids.MyApplication;
import com.squareup.picasso.Picasso;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/**
 * 图片选择列表滑动时暂停 Picasso 加载（只暂停图片选择器发出的请求），停止滑动后恢复
 */
public class PicassoPauseOnScrollListener extends PauseOnScrollListener {

	/**
	 * @param pauseOnScroll 手指拖动时是否暂停
	 * @param pauseOnFling  快速滑动时是否暂停
	 */
	public PicassoPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
		super(pauseOnScroll, pauseOnFling);
	}

	public void resume() {
		Context context = getContext();
		if (context != null) Picasso.with(context).resumeTag(PicassoPhotoSelectImageLoader.TAG);
	}

	public void pause() {
		Context context = getContext();
		if (context != null) Picasso.with(context).pauseTag(PicassoPhotoSelectImageLoader.TAG);
	}

	private Context getContext() {
		return MyApplication.getContext();
	}
}
