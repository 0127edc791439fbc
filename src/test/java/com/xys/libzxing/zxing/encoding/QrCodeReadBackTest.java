/*
 * Encodes mixed Chinese and ASCII text into a 300x300 QR bitmap with a red logo, reads its pixels
 * back through zxing's hybrid binarizer and QR reader, and requires the original text.
 */
package com.xys.libzxing.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The QR code QrCodeIsGeneratedActivity draws (here with its logo over the centre) reads back with zxing. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeReadBackTest {

    @Test
    public void qrCodeWithLogoReadsBack() throws Exception {
        Bitmap logo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        String content = "车友 ub_id=11001";
        Bitmap code = EncodingUtils.createQRCode(content, 300, 300, logo);

        int[] pixels = new int[300 * 300];
        // Stride 300 copies the bitmap row by row into the ARGB int array that RGBLuminanceSource
        // reads.
        code.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        // The UTF-8 hint makes the reader decode the byte segment as UTF-8, which the Chinese part
        // of the content needs to come back equal.
        assertEquals(content, new QRCodeReader().decode(image,
                Collections.singletonMap(DecodeHintType.CHARACTER_SET, (Object) "UTF-8")).getText());
    }
}
