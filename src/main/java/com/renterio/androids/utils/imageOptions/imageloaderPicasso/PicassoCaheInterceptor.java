/*
 * OkHttp interceptor for image requests. When offline, it forces each request onto the cache. On
 * successful responses without a Cache-Control header, it adds one so that the cache stores them
 * and can reuse them. The network state is read once per request and decides both steps.
 */
package com.renterio.androids.utils.imageOptions.imageloaderPicasso;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片请求缓存拦截器：没有网络时只读磁盘缓存；有网络时让图片响应可缓存 CACHE_MAX_AGE 秒，
 * 没有网络时可以使用过期不超过 CACHE_MAX_STALE 秒的缓存
 */
public class PicassoCaheInterceptor implements Interceptor {

	/** 有网络时缓存的有效期（秒） */
	public static final int CACHE_MAX_AGE = 60 * 60 * 24;
	/** 没有网络时可使用的过期缓存时长（秒） */
	public static final int CACHE_MAX_STALE = 60 * 60 * 24 * 30;

	private final Context context;

	public PicassoCaheInterceptor(Context context) {
		this.context = context;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		boolean networkAvailable = isNetworkAvailable();
		if (!networkAvailable) {
			// FORCE_CACHE makes OkHttp answer only from its cache; when nothing is cached the
			// response is an unsuccessful 504, which passes through unchanged.
			request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
		}
		Response response = chain.proceed(request);
		// 服务器没有指定缓存策略的成功响应才改写
		if (response.isSuccessful() && response.header("Cache-Control") == null) {
			String cacheControl = networkAvailable ? "public, max-age=" + CACHE_MAX_AGE
					: "public, only-if-cached, max-stale=" + CACHE_MAX_STALE;
			response = response.newBuilder().removeHeader("Pragma").header("Cache-Control", cacheControl).build();
		}
		return response;
	}

	/** 判断网络是否可用，取不到网络状态时当作可用 */
	private boolean isNetworkAvailable() {
		// Without a context or a connectivity manager the state is unknown, and it is treated as
		// online so that requests still go to the network.
		if (context == null) return true;
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) return true;
			NetworkInfo info = manager.getActiveNetworkInfo();
			// No active network, or one that is not connected, counts as offline.
			return info != null && info.isConnected();
		} catch (Exception e) {
			return true;
		}
	}
}
