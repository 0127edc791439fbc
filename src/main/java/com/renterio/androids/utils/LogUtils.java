/*
 * Thin wrapper over android.util.Log. It falls back to a shared default tag when tag is null and
 * gates debug and info output on the mutable isDebug flag.
 */
package com.renterio.androids.utils;

import android.util.Log;

import com.renterio.androids.BuildConfig;

/**
 * 日志工具：调试日志（D/I）只在 LOG_DEBUG 打开时输出，错误日志（E）总是输出
 */
public class LogUtils {

	/** 是否输出调试日志，默认取构建配置 */
	public static boolean isDebug = BuildConfig.LOG_DEBUG;

	private static final String TAG = "yudao";

	public static void logD(String tag, String msg) {
		// String.valueOf turns a null message into the text "null".
		if (isDebug) Log.d(tag(tag), String.valueOf(msg));
	}

	public static void logI(String tag, String msg) {
		if (isDebug) Log.i(tag(tag), String.valueOf(msg));
	}

	public static void logE(String tag, String msg) {
		Log.e(tag(tag), String.valueOf(msg));
	}

	public static void logE(Exception e) {
		if (e != null) Log.e(TAG, String.valueOf(e.getMessage()), e);
	}

	private static String tag(String tag) {
		return tag == null ? TAG : tag;
	}
}
