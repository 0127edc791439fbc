/*
 * Stream helpers. readStringFromAssets and writeToFile each open a stream, do all their work
 * inside try/finally and close it through the shared close helper. An IOException is logged and
 * becomes "" or false.
 */
package com.renterio.androids.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流读写工具
 */
public class IOUtils {

	private static final String TAG = "IOUtils";

	/**
	 * 读取 assets 下的文本文件（UTF-8）
	 *
	 * @return 文件内容，读取失败返回 ""
	 */
	public static String readStringFromAssets(Context context, String fileName) {
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(fileName);
			// The whole asset is read into memory before decoding, so multi-byte UTF-8 characters
			// are never split across buffer boundaries.
			return new String(readBytes(inputStream), "UTF-8");
		} catch (IOException e) {
			LogUtils.logE(TAG, "readStringFromAssets " + fileName + ": " + e.getMessage());
			return "";
		} finally {
			close(inputStream);
		}
	}

	/**
	 * 把字节写入文件（覆盖），父目录不存在时创建
	 *
	 * @return 是否写入成功
	 */
	public static boolean writeToFile(File file, byte[] data) {
		if (file == null || data == null) return false;
		FileOutputStream outputStream = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) parent.mkdirs();
			outputStream = new FileOutputStream(file);
			outputStream.write(data);
			outputStream.flush();
			return true;
		} catch (IOException e) {
			LogUtils.logE(TAG, "writeToFile " + file + ": " + e.getMessage());
			return false;
		} finally {
			close(outputStream);
		}
	}

	private static byte[] readBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		// Reads 8 KB chunks until read returns -1. The stream is left open for the caller to
		// close.
		while ((len = inputStream.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				// Close failures are ignored so they cannot override the result already computed.
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}
}
