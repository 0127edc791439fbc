/*
 * Reads and writes key-value pairs in one private preferences file. Every accessor finds the file
 * through getSharedPreferences, which uses the given context or else the application context. All
 * writes use apply, so they reach memory at once and disk in the background.
 */
package com.renterio.androids.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renterio.androids.MyApplication;

/**
 * SharedPreferences 存取工具，默认使用 Application 的 context，全部存于同一个文件
 */
public class SharedPrefUtils {

	/** 存储文件名 */
	public static final String SHAREDPREF_NAME = "yudao_sharedpref";

	private static SharedPreferences getSharedPreferences(Context context) {
		// Overloads without a context pass null here and rely on MyApplication.getContext()
		// returning a context.
		Context ctx = context != null ? context : MyApplication.getContext();
		return ctx.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences getSharedPreferences() {
		return getSharedPreferences(null);
	}

	public static String getString(String key, String defValue) {
		return getString(null, key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSharedPreferences(context).getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return getSharedPreferences().getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return getSharedPreferences().getLong(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getSharedPreferences().getBoolean(key, defValue);
	}

	public static void putString(String key, String value) {
		// apply does not report failure, so these setters return nothing.
		getSharedPreferences().edit().putString(key, value).apply();
	}

	public static void putInt(String key, int value) {
		getSharedPreferences().edit().putInt(key, value).apply();
	}

	/** null 时移除该键，读取时得到调用者给的默认值 */
	public static void putInt(String key, Integer value) {
		if (value == null) {
			// Removing the key rather than storing a marker value lets getInt return whatever
			// default the reader passes.
			getSharedPreferences().edit().remove(key).apply();
		} else {
			putInt(key, value.intValue());
		}
	}

	public static void putLong(String key, long value) {
		getSharedPreferences().edit().putLong(key, value).apply();
	}

	public static void putBoolean(String key, boolean value) {
		getSharedPreferences().edit().putBoolean(key, value).apply();
	}
}
