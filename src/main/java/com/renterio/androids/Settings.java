package com.renterio.androids;

import android.content.Context;

/**
 * 全局设置：应用启动时（MyApplication.onCreate）写入，进程内共享
 */
public class Settings {

	/** 全局上下文（Application） */
	public static Context GLOBAL_CONTEXT;

	/** 设备号（IMEI，取不到时为 ANDROID_ID 或本机生成并保存的唯一号） */
	public static String GLOBAL_DEVICE_ID;

	/** 当前版本名 */
	public static String GLOBAL_VERSION_NAME;
}
