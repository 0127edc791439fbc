/*
 * Starts activities from any Context. Every jump overload fills in defaults and passes to the
 * six-argument jump. That method builds an explicit Intent, attaches the optional Bundle, and adds
 * a new-task flag when the context is not an Activity. Animations and finishing apply only when
 * the context is an Activity; finishing also removes the page from the application's record.
 * jumpForResult starts the page for a result when it can and otherwise falls back to a plain
 * start.
 */
package com.renterio.androids.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renterio.androids.MyApplication;

/**
 * 页面跳转工具
 */
public class ActivityUtils {

	/** 跳转到指定页面 */
	public static void jump(Context context, Class<?> cls) {
		jump(context, cls, null, false, 0, 0);
	}

	/** 跳转到指定页面，并携带参数 */
	public static void jump(Context context, Class<?> cls, Bundle bundle) {
		jump(context, cls, bundle, false, 0, 0);
	}

	/**
	 * 跳转到指定页面
	 *
	 * @param isFinishSelf 跳转后是否关闭当前页面
	 */
	public static void jump(Context context, Class<?> cls, boolean isFinishSelf) {
		jump(context, cls, null, isFinishSelf, 0, 0);
	}

	/**
	 * 跳转到指定页面
	 *
	 * @param bundle       携带的参数，可为 null
	 * @param isFinishSelf 跳转后是否关闭当前页面
	 * @param enterAnim    新页面进入动画，0 为系统默认
	 * @param exitAnim     当前页面退出动画，0 为系统默认
	 */
	public static void jump(Context context, Class<?> cls, Bundle bundle, boolean isFinishSelf, int enterAnim, int exitAnim) {
		// A null context or class makes the call a silent no-op, so callers get no error and no
		// page opens.
		if (context == null || cls == null) return;
		Intent intent = new Intent(context, cls);
		if (bundle != null) intent.putExtras(bundle);
		// 非 Activity 的 context（Application、Service）启动页面需要新任务栈
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// This has to come right after startActivity to affect this transition. It is skipped
			// when both values are 0, so the system default animation stays in place.
			if (enterAnim != 0 || exitAnim != 0) activity.overridePendingTransition(enterAnim, exitAnim);
			if (isFinishSelf) {
				// 同时移出应用的页面记录
				MyApplication.finishActivityContext(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 跳转到指定页面并等待结果，context 必须是 Activity
	 */
	public static void jumpForResult(Context context, Class<?> cls, int requestCode, Bundle bundle) {
		if (context == null || cls == null) return;
		Intent intent = new Intent(context, cls);
		if (bundle != null) intent.putExtras(bundle);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			// 非 Activity 无法接收结果，退化为普通跳转
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
