/*
 * Records uncaught exceptions to disk before handing them on. getInstance returns one shared
 * handler. init stores the Context used for version info and chains the previously installed
 * default handler. On a crash, uncaughtException builds a text report and writes it as a UTF-8 log
 * file. The report holds the time, thread name, package version, SDK level and the public static
 * String fields of Build. The exception then goes to the chained handler or, if there is none, its
 * stack trace is logged.
 */
package com.renterio.androids.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.renterio.androids.AppCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 全局异常捕获（单例）：程序崩溃时把设备信息和异常堆栈写入
 * AppCommon.PROJECT_FILE_DIR_CRASH_LOG 下的日志文件，再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler crashHandler;

	private Context context;
	/** 系统默认的异常处理器 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (crashHandler == null) {
			crashHandler = new CrashHandler();
		}
		return crashHandler;
	}

	/**
	 * 初始化：记录系统默认处理器并把自己设为默认处理器（重复调用不会形成循环）
	 */
	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// The assignment is skipped when this handler is already installed. That keeps
		// defaultHandler from pointing at itself, which would make uncaughtException call itself
		// without end.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The file is written first because control may not come back from the chained handler.
		saveCrashInfoToFile(thread, ex);
		if (defaultHandler != null) {
			// 交给系统处理（弹出崩溃提示并结束进程）
			defaultHandler.uncaughtException(thread, ex);
		} else {
			LogUtils.logE(TAG, getStackTrace(ex));
		}
	}

	/**
	 * 把崩溃信息写入日志文件
	 *
	 * @return 日志文件，写入失败返回 null
	 */
	public File saveCrashInfoToFile(Thread thread, Throwable ex) {
		// One timestamp feeds both the report header and the file name, so they match. A null
		// thread or exception gives an empty name or stack rather than an error.
		long now = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now))).append('\n');
		sb.append("thread=").append(thread == null ? "" : thread.getName()).append('\n');
		for (Map.Entry<String, String> entry : collectDeviceInfo().entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
		}
		sb.append('\n').append(getStackTrace(ex));

		// The name has second precision plus the raw millis, as in
		// crash-<yyyy-MM-dd-HH-mm-ss>-<millis>.log, so two crashes within the same second still
		// get different files.
		String fileName = "crash-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date(now)) + "-" + now + ".log";
		File dir = new File(AppCommon.PROJECT_FILE_DIR_CRASH_LOG);
		File file = new File(dir, fileName);
		FileOutputStream fos = null;
		try {
			// mkdirs is tried only when the directory is missing. If it fails, null is returned
			// and nothing is written.
			if (!dir.exists() && !dir.mkdirs()) {
				LogUtils.logE(TAG, "cannot create " + dir);
				return null;
			}
			fos = new FileOutputStream(file);
			fos.write(sb.toString().getBytes("UTF-8"));
			fos.flush();
			return file;
		} catch (Exception e) {
			LogUtils.logE(TAG, "save crash log failed: " + e.getMessage());
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/** 应用版本和设备信息 */
	private Map<String, String> collectDeviceInfo() {
		// LinkedHashMap keeps insertion order, so the version and sdk lines come before the Build
		// fields in the report.
		Map<String, String> info = new LinkedHashMap<String, String>();
		// Without init the context is null, and the version lines are left out.
		if (context != null) {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				info.put("versionName", String.valueOf(pi.versionName));
				info.put("versionCode", String.valueOf(pi.versionCode));
			} catch (PackageManager.NameNotFoundException e) {
				LogUtils.logE(e);
			}
		}
		info.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
		for (Field field : Build.class.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			// Only public static String fields such as MODEL are read. field.get(null) works
			// because they are static, and any field that cannot be read is skipped.
			if (field.getType() != String.class || !Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers)) continue;
			try {
				info.put(field.getName(), String.valueOf(field.get(null)));
			} catch (Exception ignored) {
			}
		}
		return info;
	}

	private static String getStackTrace(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		if (ex != null) ex.printStackTrace(printWriter);
		// Closing the PrintWriter flushes the trace into the StringWriter before it is read.
		printWriter.close();
		return writer.toString();
	}
}
