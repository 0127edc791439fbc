/*
 * Bridges Picasso's Downloader interface to an OkHttp 3 client. load turns Picasso's
 * network-policy bit flags into an OkHttp CacheControl, runs the request synchronously on the
 * calling thread, and wraps the body stream in a Picasso Response. shutdown closes the injected
 * client's disk cache if it has one.
 */
package com.renterio.androids.utils.imageOptions.imageloaderPicasso;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Picasso 下载器，用 okhttp3 下载图片（Picasso 2.5.2 只自带 okhttp2 的下载器），
 * 并把 Picasso 的网络缓存策略转换为 okhttp 的 Cache-Control
 */
public class PicassoLoadingDownLoader implements Downloader {

	private final OkHttpClient client;

	public PicassoLoadingDownLoader(OkHttpClient client) {
		this.client = client;
	}

	@Override
	public Response load(Uri uri, int networkPolicy) throws IOException {
		CacheControl cacheControl = null;
		// A policy of 0 adds no Cache-Control, so OkHttp's normal HTTP caching rules decide.
		if (networkPolicy != 0) {
			// Offline-only wins over the other flags: FORCE_CACHE answers from the cache or
			// returns 504, which then throws below.
			if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
				cacheControl = CacheControl.FORCE_CACHE;
			} else {
				CacheControl.Builder builder = new CacheControl.Builder();
				// noCache makes OkHttp revalidate with the server instead of trusting a stored
				// response; noStore keeps the response out of the disk cache.
				if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) builder.noCache();
				if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) builder.noStore();
				cacheControl = builder.build();
			}
		}

		Request.Builder requestBuilder = new Request.Builder().url(uri.toString());
		if (cacheControl != null) requestBuilder.cacheControl(cacheControl);

		okhttp3.Response response = client.newCall(requestBuilder.build()).execute();
		int responseCode = response.code();
		// Any 3xx, 4xx or 5xx ends here. The response is closed before throwing so its connection
		// is released, and the code travels in the ResponseException.
		if (responseCode >= 300) {
			response.close();
			throw new ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
		}
		// cacheResponse is non-null when the disk cache supplied or validated the answer, which is
		// reported as fromCache.
		boolean fromCache = response.cacheResponse() != null;
		ResponseBody body = response.body();
		// The stream is left open for the caller to read; contentLength is -1 when the length is
		// unknown.
		return new Response(body.byteStream(), fromCache, body.contentLength());
	}

	@Override
	public void shutdown() {
		Cache cache = client.cache();
		if (cache != null) {
			try {
				cache.close();
			} catch (IOException ignored) {
			}
		}
	}
}
