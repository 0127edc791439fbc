/*
 * Wraps one shared Gson instance, which is thread-safe, to turn JSON into single objects or typed
 * lists and back. Parse errors are logged and turned into null.
 */
package com.renterio.androids.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Json 工具（Gson）
 * <p>
 * 字段名按 @SerializedName 映射；不使用 excludeFieldsWithoutExposeAnnotation，
 * 因为本地缓存的 Dto（定位、语音消息等）没有 @Expose 也要读写。
 * 解析失败（含空串、非法 Json）返回 null，由调用者处理。
 */
public class JsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		if (json == null || clazz == null) return null;
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			LogUtils.logE("JsonUtils", "fromJson " + clazz.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}

	public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
		if (json == null || clazz == null) return null;
		try {
			// TypeToken.getParameterized builds List<clazz> at run time, so elements come out as
			// clazz rather than as Gson's default maps.
			return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
		} catch (JsonParseException e) {
			LogUtils.logE("JsonUtils", "fromJsonArray " + clazz.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}

	public static String toJson(Object object) {
		// A null object serializes as the text "null".
		return gson.toJson(object);
	}
}
