/*
 * Singleton that writes a Bitmap to disk. getInstance creates the instance on the first call.
 * saveBitmap picks a compression format from the format string. When the target is a directory, it
 * generates a file name inside it, then writes the image at full quality.
 */
package com.renterio.androids.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写工具（单例）
 */
public class FileIOUtils {

	private static final String TAG = "FileIOUtils";
	private static FileIOUtils fileIOUtils;
	private Context context;

	private FileIOUtils(Context context) {
		this.context = context;
	}

	public static synchronized FileIOUtils getInstance(Context context) {
		if (fileIOUtils == null) {
			fileIOUtils = new FileIOUtils(context);
		} else if (context != null) {
			// A later non-null context replaces the stored one; a null context leaves it
			// unchanged.
			fileIOUtils.context = context;
		}
		return fileIOUtils;
	}

	/**
	 * 把图片保存到本地文件（覆盖），父目录不存在时创建
	 *
	 * @param bitmap   图片
	 * @param savePath 保存的文件完整路径（即之后按此路径判断本地缓存是否存在）；以 "/" 结尾或是已有目录时（调用方传
	 *                 AppCommon.PROJECT_FILE_DIR 等缓存目录），存入该目录下的新文件，不把目录本身写成文件
	 * @param format   图片格式（ImageUtils.getNewPathFormat 得到）："png" 按 PNG 保存，"webp" 按 WEBP，其它按 JPEG
	 * @return 是否保存成功
	 */
	public boolean saveBitmap(Bitmap bitmap, String savePath, String format) {
		if (bitmap == null || bitmap.isRecycled() || savePath == null || "".equals(savePath)) return false;
		Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
		if ("png".equalsIgnoreCase(format)) {
			compressFormat = Bitmap.CompressFormat.PNG;
		} else if ("webp".equalsIgnoreCase(format)) {
			compressFormat = Bitmap.CompressFormat.WEBP;
		}
		File file = new File(savePath);
		if (savePath.endsWith("/") || file.isDirectory()) {
			// For example, savePath "/cache/" with format "png" becomes /cache/img<millis>.png.
			file = new File(file, "img" + System.currentTimeMillis() + "." + format);
		}
		FileOutputStream outputStream = null;
		try {
			File parent = file.getParentFile();
			// If the directories cannot be made, the FileOutputStream constructor throws and the
			// method returns false.
			if (parent != null && !parent.exists()) parent.mkdirs();
			outputStream = new FileOutputStream(file);
			// Quality 100 matters for JPEG and WEBP; PNG is lossless and ignores it. The compress
			// result, not the flush, decides the return value.
			boolean result = bitmap.compress(compressFormat, 100, outputStream);
			outputStream.flush();
			return result;
		} catch (IOException e) {
			LogUtils.logE(TAG, "saveBitmap " + savePath + ": " + e.getMessage());
			return false;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
