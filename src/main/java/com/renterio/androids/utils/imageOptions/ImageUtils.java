/*
 * Image helpers shared through one instance: a blurred, downscaled snapshot of the current page, a
 * three-pass box blur that the Picasso blur transformation also calls, circular crops and map
 * marker composites, block mosaics, and format detection by file name or by header bytes. blur and
 * mosaic are static; they copy every pixel into an int array, work on it there and write it into a
 * new ARGB_8888 bitmap. The saved context is read only by gaussianBlurBg, to find the Activity
 * whose page is drawn.
 */
package com.renterio.androids.utils.imageOptions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.renterio.androids.MyApplication;
import com.renterio.androids.utils.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 图片处理工具（单例）：圆形头像、地图标记合成、模糊背景、马赛克、图片类型判断
 */
public class ImageUtils {

	private static final String TAG = "ImageUtils";
	private static ImageUtils imageUtils;
	private Context context;

	/** 模糊背景的缩小倍数（先缩小再模糊，速度快且效果更柔和） */
	private static final int BLUR_BG_SCALE = 8;
	/** 模糊背景的模糊半径（缩小后的像素） */
	private static final int BLUR_BG_RADIUS = 6;

	private ImageUtils(Context context) {
		this.context = context;
	}

	public static synchronized ImageUtils getInstance(Context context) {
		if (imageUtils == null) {
			imageUtils = new ImageUtils(context);
		} else if (context != null) {
			// Later non-null calls replace the saved context, so gaussianBlurBg draws the page of
			// the most recent caller when that caller is an unfinished Activity.
			imageUtils.context = context;
		}
		return imageUtils;
	}

	/************************* 模糊 *************************/

	/**
	 * 当前页面截图的模糊图（用作弹窗背景），页面还没有尺寸或取不到页面时返回 null
	 */
	public Bitmap gaussianBlurBg() {
		try {
			Activity activity = null;
			if (context instanceof Activity && !((Activity) context).isFinishing()) {
				activity = (Activity) context;
			} else {
				// A finishing Activity or a non-Activity context falls back to the last Activity
				// the application tracks; the null check below covers the case where none is
				// found.
				activity = MyApplication.getLastActivity();
			}
			if (activity == null || activity.getWindow() == null) return null;
			View view = activity.getWindow().getDecorView();
			int width = view.getWidth();
			int height = view.getHeight();
			// A view that has not been laid out yet has zero size, and a bitmap can't be created
			// with a zero side, so null is returned.
			if (width <= 0 || height <= 0) return null;

			// 缩小绘制页面
			int smallWidth = Math.max(1, width / BLUR_BG_SCALE);
			// Drawing at 1/8 of each side cuts the pixels to blur by about 64 times: a 1080x1920
			// page becomes 135x240.
			int smallHeight = Math.max(1, height / BLUR_BG_SCALE);
			Bitmap small = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(small);
			// Scales the canvas so that the full-size view drawing fits into the small bitmap.
			canvas.scale(smallWidth * 1f / width, smallHeight * 1f / height);
			view.draw(canvas);

			Bitmap blurred = blur(small, BLUR_BG_RADIUS);
			// blur returns the source itself when its pixels can't be read; only a separate copy
			// is recycled, so the bitmap passed on stays valid.
			if (blurred != small) small.recycle();
			// 放大回页面尺寸，缩放过滤使画面平滑
			Bitmap result = Bitmap.createScaledBitmap(blurred, width, height, true);
			// createScaledBitmap can hand back the same bitmap when the size already matches, so
			// only a distinct one is recycled.
			if (result != blurred) blurred.recycle();
			return result;
		} catch (Exception e) {
			LogUtils.logE(TAG, "gaussianBlurBg: " + e.getMessage());
			return null;
		}
	}

	/**
	 * 模糊图片（三次盒式模糊，近似高斯模糊），返回新的图片，原图不变
	 *
	 * @param radius 模糊半径（像素），小于 1 时返回原图的副本
	 * @return 模糊后的新图；原图像素读不出时（如没有真实图形库的宿主上解码的图片）返回原图本身，不模糊
	 */
	public static Bitmap blur(Bitmap source, int radius) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		try {
			source.getPixels(pixels, 0, width, 0, 0, width, height);
		} catch (RuntimeException unreadable) {
			// Unreadable pixels return the source itself rather than a copy, which is why callers
			// compare the result with the source before recycling.
			return source;
		}
		if (radius >= 1) {
			int[] temp = new int[pixels.length];
			// Each round blurs rows from pixels into temp, then columns from temp back into
			// pixels, so after three rounds pixels holds the final image.
			for (int i = 0; i < 3; i++) {
				boxBlurHorizontal(pixels, temp, width, height, radius);
				boxBlurVertical(temp, pixels, width, height, radius);
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	private static void boxBlurHorizontal(int[] in, int[] out, int width, int height, int radius) {
		// A running sum over a window of 2 * radius + 1 pixels, where positions past either end
		// repeat the edge pixel: with radius 2, the first window holds pixel 0 three times plus
		// pixels 1 and 2.
		int div = radius * 2 + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[row + Math.min(Math.max(i, 0), width - 1)];
				// The unsigned shift keeps alpha in 0..255, so an opaque pixel adds 255 instead of
				// a negative value.
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int x = 0; x < width; x++) {
				// Writes the average for x, then slides the window: the pixel at x + radius + 1 is
				// added and the one at x - radius removed, both clamped to the row. Each row
				// therefore costs one pass whatever the radius.
				out[row + x] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				int add = in[row + Math.min(x + radius + 1, width - 1)];
				int remove = in[row + Math.max(x - radius, 0)];
				sa += (add >>> 24) - (remove >>> 24);
				sr += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
				sg += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
				sb += (add & 0xff) - (remove & 0xff);
			}
		}
	}

	/**
	 * Same sliding sum as boxBlurHorizontal, run down each column by stepping width entries
	 * through the flat array.
	 */
	private static void boxBlurVertical(int[] in, int[] out, int width, int height, int radius) {
		int div = radius * 2 + 1;
		for (int x = 0; x < width; x++) {
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[Math.min(Math.max(i, 0), height - 1) * width + x];
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int y = 0; y < height; y++) {
				out[y * width + x] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				int add = in[Math.min(y + radius + 1, height - 1) * width + x];
				int remove = in[Math.max(y - radius, 0) * width + x];
				sa += (add >>> 24) - (remove >>> 24);
				sr += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
				sg += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
				sb += (add & 0xff) - (remove & 0xff);
			}
		}
	}

	/************************* 圆形、合成 *************************/

	/**
	 * 圆形图片的地图标记（取图片中间的正方形区域），原图不变；图片为空返回 null
	 */
	public BitmapDescriptor getCircleBitmap(Bitmap source) {
		if (source == null || source.isRecycled()) return null;
		// The short side becomes the output size, so a 300x200 image gives a 200x200 circle.
		int size = Math.min(source.getWidth(), source.getHeight());
		return BitmapDescriptorFactory.fromBitmap(toCircleBitmap(source, size));
	}

	/**
	 * 取图片中间的正方形区域，缩放到 size 并裁成圆形
	 */
	private Bitmap toCircleBitmap(Bitmap source, int size) {
		// A zero size, from an image with a zero side, is raised to 1 because a bitmap can't be
		// created with a zero side.
		size = Math.max(1, size);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the image only where the white circle was drawn, which gives a circular
		// crop with antialiased edges.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int sourceSize = Math.min(source.getWidth(), source.getHeight());
		int left = (source.getWidth() - sourceSize) / 2;
		// Takes the centred square of the source: a 300x200 image gives left 50, top 0 and side
		// 200, which is then scaled to size.
		int top = (source.getHeight() - sourceSize) / 2;
		canvas.drawBitmap(source, new Rect(left, top, left + sourceSize, top + sourceSize), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 找车地图上“人”的标记：背景气泡图宽度缩放到 size，头像裁圆后放在气泡上部
	 */
	public Bitmap mergeBitmapForSearchCarMapPeople(Bitmap head, Bitmap background, int size) {
		return mergeMarker(head, background, size, 0.8f);
	}

	/**
	 * 找车地图上“车”的标记：背景气泡图宽度缩放到 size，车的图片裁圆后放在气泡上部
	 */
	public Bitmap mergeBitmapForSearchCarMapCar(Bitmap head, Bitmap background, int size) {
		return mergeMarker(head, background, size, 0.76f);
	}

	/**
	 * @param headRatio 头像直径占气泡宽度的比例
	 */
	private Bitmap mergeMarker(Bitmap head, Bitmap background, int size, float headRatio) {
		size = Math.max(1, size);
		// Head diameter as a share of the marker width: size 100 with ratio 0.8 gives 80.
		int headSize = Math.max(1, Math.round(size * headRatio));
		// Without a usable bubble, the head alone is cropped to a circle of diameter size, or null
		// is returned when there is no head either.
		if (background == null || background.isRecycled() || background.getWidth() <= 0) {
			// 没有气泡图时只返回圆形头像
			return head == null ? null : toCircleBitmap(head, size);
		}
		// Keeps the bubble's aspect ratio at width size but never goes below size: a 60x90 bubble
		// at size 100 gives height 150.
		int height = Math.max(size, Math.round(size * 1f * background.getHeight() / background.getWidth()));
		Bitmap output = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(background, null, new RectF(0, 0, size, height), paint);
		if (head != null && !head.isRecycled()) {
			Bitmap circle = toCircleBitmap(head, headSize);
			// The same offset is used for x and y, so the head is centred across and sits that far
			// from the top: size 100 with head 80 gives 10.
			float left = (size - headSize) / 2f;
			canvas.drawBitmap(circle, left, left, paint);
			// The temporary circle has already been drawn into output, so it can be freed.
			circle.recycle();
		}
		return output;
	}

	/************************* 其它 *************************/

	/**
	 * 释放 ImageView 持有的图片（页面关闭时调用）。图片可能还在 Picasso 缓存中被复用，所以只解除引用不回收
	 */
	public void releaseImageViewResouce(ImageView imageView) {
		if (imageView == null) return;
		imageView.setImageDrawable(null);
	}

	/**
	 * 对图片的指定区域打马赛克并显示到 ImageView，原图不变
	 *
	 * @param rect      马赛克区域（图片像素坐标，超出图片的部分忽略）
	 * @param blockSize 马赛克方块边长（像素）
	 */
	public void setImageMosaicProcessor(ImageView imageView, Bitmap bitmap, Rect rect, int blockSize) {
		if (bitmap == null || bitmap.isRecycled()) return;
		Bitmap result = mosaic(bitmap, rect, blockSize);
		if (imageView != null) imageView.setImageBitmap(result);
	}

	/** 马赛克处理：区域内每个方块填充为该方块的平均色 */
	public static Bitmap mosaic(Bitmap bitmap, Rect rect, int blockSize) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// A null rect means the whole image; a copy is made because intersect changes the Rect it
		// is called on, which would alter the caller's rect.
		Rect area = rect == null ? new Rect(0, 0, width, height) : new Rect(rect);
		// intersect clips the area to the image and returns false when they don't overlap, in
		// which case the pixels are copied unchanged; a blockSize of 0 or less also skips the
		// mosaic.
		if (blockSize > 0 && area.intersect(0, 0, width, height)) {
			for (int top = area.top; top < area.bottom; top += blockSize) {
				// Blocks at the right and bottom edges of the area are cut short, and count uses
				// their real size: a 10-pixel-wide area with block 4 gives widths 4, 4 and 2.
				int bottom = Math.min(top + blockSize, area.bottom);
				for (int left = area.left; left < area.right; left += blockSize) {
					int right = Math.min(left + blockSize, area.right);
					// The sums are long so that the total of a very large block can't overflow an
					// int.
					long a = 0, r = 0, g = 0, b = 0;
					int count = (bottom - top) * (right - left);
					for (int y = top; y < bottom; y++) {
						for (int x = left; x < right; x++) {
							int p = pixels[y * width + x];
							a += p >>> 24;
							r += (p >> 16) & 0xff;
							g += (p >> 8) & 0xff;
							b += p & 0xff;
						}
					}
					int color = (int) (((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count));
					for (int y = top; y < bottom; y++) {
						for (int x = left; x < right; x++) {
							pixels[y * width + x] = color;
						}
					}
				}
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * 根据图片地址得到保存格式："png"、"webp"，其它（含无扩展名）为 "jpg"
	 */
	public String getNewPathFormat(String path) {
		if (path == null) return "jpg";
		String name = path;
		int query = name.indexOf('?');
		// Drops the query string, so "a.png?x=1" counts as png.
		if (query >= 0) name = name.substring(0, query);
		// Only the last path segment is checked, in lower case, so "A.PNG" also gives png.
		name = name.substring(name.lastIndexOf('/') + 1).toLowerCase(Locale.US);
		if (name.endsWith(".png")) return "png";
		if (name.endsWith(".webp")) return "webp";
		return "jpg";
	}

	/**
	 * 按文件头判断文件是否为图片（JPEG、PNG、GIF、BMP、WEBP）
	 */
	public boolean judgeFileIsPicture(String filePath) {
		if (filePath == null) return false;
		byte[] head = new byte[12];
		int length = 0;
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
			int read;
			// Keeps reading until 12 bytes have been read or the file ends, because one read can
			// return fewer bytes than were asked for.
			while (length < head.length && (read = inputStream.read(head, length, head.length - length)) != -1) {
				length += read;
			}
		} catch (IOException e) {
			// A missing or unreadable file counts as not a picture.
			return false;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
		}
		// Each signature check first requires enough bytes to have been read, so a short file can
		// match only the shorter signatures.
		if (length >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) return true; // JPEG
		if (length >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') return true; // PNG
		if (length >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') return true; // GIF
		if (length >= 2 && head[0] == 'B' && head[1] == 'M') return true; // BMP
		// WEBP needs the RIFF tag in bytes 0 to 3 and WEBP in bytes 8 to 11; bytes 4 to 7 hold the
		// RIFF size and are not checked.
		return length >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
				&& head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P'; // WEBP
	}
}
