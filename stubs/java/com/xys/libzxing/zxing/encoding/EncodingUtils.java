// Small replacement for libzxing's EncodingUtils (com.xys.libzxing.zxing.encoding.EncodingUtils), written for this
// project from its callers.
// createQRCode draws a QR code through the served zxing core (QRCodeWriter -> BitMatrix -> black/white pixels,
// UTF-8, error correction level H, a 1-module quiet zone) into a widthPix x heightPix Bitmap; a logo, when given, is
// scaled to a fifth of the code's width and laid over its centre on a white frame (level H keeps the code readable).
package com.xys.libzxing.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class EncodingUtils {

    private EncodingUtils() {
    }

    /** The QR code of content, or null when content is empty, the size is not positive or zxing refuses it. */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        if (content == null || content.length() == 0 || widthPix <= 0 || heightPix <= 0) {
            return null;
        }
        int[] pixels;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                int row = y * widthPix;
                for (int x = 0; x < widthPix; x++) {
                    pixels[row + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
        } catch (WriterException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (logoBm != null) {
            addLogo(pixels, widthPix, heightPix, logoBm);
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        return bitmap;
    }

    /** Lays the logo (scaled, nearest pixel, alpha blended over white) over the centre of the code's pixels. */
    private static void addLogo(int[] pixels, int width, int height, Bitmap logo) {
        int lw = logo.getWidth();
        int lh = logo.getHeight();
        if (lw <= 0 || lh <= 0) {
            return;
        }
        int[] logoPixels = new int[lw * lh];
        logo.getPixels(logoPixels, 0, lw, 0, 0, lw, lh);
        int target = Math.max(1, Math.min(width, height) / 5);
        float scale = Math.min(target / (float) lw, target / (float) lh);
        int dw = Math.max(1, Math.round(lw * scale));
        int dh = Math.max(1, Math.round(lh * scale));
        int border = Math.max(1, target / 20);
        int left = (width - dw) / 2;
        int top = (height - dh) / 2;
        for (int y = top - border; y < top + dh + border; y++) {
            for (int x = left - border; x < left + dw + border; x++) {
                if (x < 0 || y < 0 || x >= width || y >= height) {
                    continue;
                }
                int color = Color.WHITE;
                if (x >= left && x < left + dw && y >= top && y < top + dh) {
                    int sx = Math.min(lw - 1, (int) ((x - left) / scale));
                    int sy = Math.min(lh - 1, (int) ((y - top) / scale));
                    color = overWhite(logoPixels[sy * lw + sx]);
                }
                pixels[y * width + x] = color;
            }
        }
    }

    private static int overWhite(int argb) {
        int a = Color.alpha(argb);
        if (a == 255) {
            return argb;
        }
        int r = (Color.red(argb) * a + 255 * (255 - a)) / 255;
        int g = (Color.green(argb) * a + 255 * (255 - a)) / 255;
        int b = (Color.blue(argb) * a + 255 * (255 - a)) / 255;
        return Color.rgb(r, g, b);
    }
}
