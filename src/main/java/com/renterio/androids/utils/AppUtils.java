/*
 * Reads device and package information and starts package installs. getDeviceNO tries three
 * sources in order. It saves a generated id in the shared preference file, so the fallback value
 * repeats across calls. The other methods are independent helpers that share the whitespace-aware
 * isEmpty check.
 */
package com.renterio.androids.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings.Secure;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.UUID;

/**
 * 应用、设备相关工具
 */
public class AppUtils {

	private static final String TAG = "AppUtils";
	/** 取不到设备号时本机生成并保存的唯一号 */
	private static final String SHAREDPREF_DEVICE_UUID = "sharedpref_device_uuid";

	/**
	 * 设备号：优先 IMEI（需要 READ_PHONE_STATE，Android 10 起普通应用取不到），
	 * 其次 ANDROID_ID，都取不到时使用首次生成并保存的 UUID，保证同一台设备返回值不变
	 */
	public static String getDeviceNO(Context context) {
		String deviceNo = null;
		try {
			// The SDK check runs first, so the permission lookup and getDeviceId are skipped on Q
			// and later. Any exception, including a security one, is only logged and the next
			// source is tried.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
					&& ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null) deviceNo = telephonyManager.getDeviceId();
			}
		} catch (Exception e) {
			LogUtils.logE(TAG, "getDeviceId: " + e.getMessage());
		}
		if (isEmpty(deviceNo)) {
			try {
				deviceNo = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
			} catch (Exception e) {
				LogUtils.logE(TAG, "ANDROID_ID: " + e.getMessage());
			}
		}
		if (isEmpty(deviceNo)) {
			// The value is read through SharedPrefUtils and written below with the same file name
			// and private mode, so a value saved on the first call is found on every later call.
			deviceNo = SharedPrefUtils.getString(context, SHAREDPREF_DEVICE_UUID, "");
			if (isEmpty(deviceNo)) {
				deviceNo = generateUuid();
				context.getSharedPreferences(SharedPrefUtils.SHAREDPREF_NAME, Context.MODE_PRIVATE).edit()
						.putString(SHAREDPREF_DEVICE_UUID, deviceNo).apply();
			}
		}
		return deviceNo;
	}

	/** 应用版本名 */
	public static String getVersionName(Context context) {
		// Delegates to SystemInfoUtils with the same context.
		return SystemInfoUtils.getInstance(context).getVersionName(context);
	}

	/** 生成 32 位不含 "-" 的唯一号（用作文件名等） */
	public static String generateUuid() {
		// A random UUID string is 36 characters with four hyphens; removing them leaves 32 hex
		// characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 判断某个包名的应用是否已安装 */
	public static boolean isInstalled(Context context, String packageName) {
		if (context == null || isEmpty(packageName)) return false;
		try {
			// Flags 0 ask only for basic package info. A NameNotFoundException is the
			// not-installed answer.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 调起系统安装界面安装 apk 文件 */
	public static void installApp(Context context, String apkPath) {
		if (context == null || isEmpty(apkPath)) return;
		File apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			LogUtils.logE(TAG, "installApp: file not exists " + apkPath);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may be the Application rather than an Activity.
		// The read grant lets the installer open the data URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// 没有可处理的安装程序，或系统不允许 file:// 地址
			LogUtils.logE(TAG, "installApp: " + e.getMessage());
		}
	}

	private static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty, so an ANDROID_ID of spaces still moves on to the
		// stored UUID.
		return str == null || str.trim().length() == 0;
	}
}
