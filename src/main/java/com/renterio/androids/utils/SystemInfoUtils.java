/*
 * Gives screen size, status bar height, SDK level and the app's version name from one shared
 * instance. The instance starts with a null context, and only a getInstance call with a non-null
 * context fills it, so such a call must come before any reader. Each reader then looks up
 * resources through that saved context.
 */
package com.renterio.androids.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.renterio.androids.BuildConfig;

/**
 * 设备信息工具（单例）：屏幕尺寸、状态栏高度、系统版本、应用版本名
 */
public class SystemInfoUtils {

	private static SystemInfoUtils systemInfoUtils;
	private Context context;

	private SystemInfoUtils(Context context) {
		this.context = context;
	}

	/** context 不为空时替换保存的 context（取 Application context，避免持有 Activity） */
	public static synchronized SystemInfoUtils getInstance(Context context) {
		if (systemInfoUtils == null) {
			systemInfoUtils = new SystemInfoUtils(null);
		}
		if (context != null) {
			Context appContext = context.getApplicationContext();
			// Falls back to the given context itself when getApplicationContext returns null.
			systemInfoUtils.context = appContext != null ? appContext : context;
		}
		return systemInfoUtils;
	}

	private DisplayMetrics getDisplayMetrics() {
		return context.getResources().getDisplayMetrics();
	}

	/** 屏幕宽度（px） */
	public int getWindowWidth() {
		return getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（px） */
	public int getWindowHeight() {
		return getDisplayMetrics().heightPixels;
	}

	/** 状态栏高度（px），取不到时按 25dp 计算 */
	public int getStatusBarHeight() {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			int height = context.getResources().getDimensionPixelSize(resourceId);
			if (height > 0) return height;
		}
		// When the system dimension is missing or zero, 25dp is converted to pixels and rounded:
		// at density 3.0, 25 * 3 + 0.5 = 75.5, which casts to 75.
		return (int) (25 * getDisplayMetrics().density + 0.5f);
	}

	/** 系统 SDK 版本号 */
	public int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** 应用版本名，取不到时用构建配置的版本名 */
	public String getVersionName(Context context) {
		// A null argument uses the context saved by getInstance.
		Context ctx = context != null ? context : this.context;
		try {
			String versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			if (versionName != null) return versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.logE(e);
		}
		// Reached both when the package lookup throws and when it gives a null name.
		return BuildConfig.VERSION_NAME;
	}
}
