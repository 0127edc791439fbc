/*
 * Checks the user's own QR code screen and the QR code maker by decoding what each screen shows.
 * scan reads the ImageView's bitmap pixels and decodes them with ZXing, so each assertion compares
 * the decoded text, not the image. The first test needs a logged-in account and waits for the
 * picture to load. The maker test needs no login, because it encodes text typed on the screen.
 */
package com.renterio.androids.activity.main_user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renterio.androids.AppTestBase;
import com.renterio.androids.R;
import com.renterio.androids.activity.common.QrCodeIsGeneratedActivity;
import com.renterio.androids.activity.main.MainUserActivity;
import com.renterio.androids.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My QR code (UserTwoDimensionCodeActivity: meqrcode) and the QR code maker (QrCodeIsGeneratedActivity). */
public class QrCodeTest extends AppTestBase {

    @Before
    public void freshInstall() throws Exception {
        freshProcess();
    }

    /** What a phone's camera reads from the picture shown. */
    private static String scan(ImageView shown) throws Exception {
        // The drawable must be a BitmapDrawable, or the cast fails; decoding fails if no QR code
        // can be found.
        Drawable d = shown.getDrawable();
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Pixels are copied row by row, with the bitmap width as the stride, in the ARGB form
        // RGBLuminanceSource reads.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    @Test
    public void showsMyQrCode() throws Exception {
        signUp("13800020071");
        logIn("13800020071");
        MainUserActivity me = open(MainUserActivity.class);
        click(me, R.id.lnUserTwoDimensionCode);
        Activity code = follow(me);
        // 车友0071 is the default nickname for a phone number ending 0071.
        assertEquals("车友0071", text(code, R.id.tvUserNickName));
        final ImageView qr = (ImageView) code.findViewById(R.id.imgTwoDimensionCode);
        waitFor("the QR code picture", new Callable<Boolean>() {
            public Boolean call() {
                // Picasso hands finished pictures over in 200 ms batches: let the looper's clock move on
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // The placeholder shown during loading is not a BitmapDrawable, so the loop ends
                // only once the real picture is in place.
                return qr.getDrawable() instanceof BitmapDrawable;
            }
        });
        assertEquals("renterio://user?ub_id=" + UserInfoUtils.getInstance(null).getUserInfoDto().info.ubId, scan(qr));
    }

    @Test
    public void makesAQrCodeWithAndWithoutTheLogo() throws Exception {
        QrCodeIsGeneratedActivity maker = open(QrCodeIsGeneratedActivity.class);
        type(maker, R.id.edtContent, "ub_id=42");
        // Both buttons redraw imgShow. The text must decode the same with and without the logo, so
        // the logo must leave the code readable.
        click(maker, R.id.btnConfirmLogoNo);
        assertEquals("ub_id=42", scan((ImageView) maker.findViewById(R.id.imgShow)));
        click(maker, R.id.btnConfirmLogoYes);
        assertEquals("ub_id=42", scan((ImageView) maker.findViewById(R.id.imgShow)));
    }
}
