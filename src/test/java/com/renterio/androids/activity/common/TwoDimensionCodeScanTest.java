package com.renterio.androids.activity.common;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renterio.androids.R;
import com.renterio.androids.activity.bindingOBD.BindingOBDHintActivity;
import com.renterio.androids.database.DbGarageList;
import com.renterio.androids.dto.main.user.UserGarageCarItemInfoDto;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.JsonUtils;
import com.renterio.androids.utils.UserInfoUtils;
import com.xys.libzxing.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The scan screen hands the code it reads to the screen its caller waits on. */
@RunWith(RobolectricTestRunner.class)
public class TwoDimensionCodeScanTest {

    @Test
    public void scannedBoxNumberReachesTheBindingPageWithTheCarChosenBefore() throws Exception {
        // The camera sees a QR code holding the box's device number.
        String deviceNumber = "860012345678901";
        BitMatrix matrix = new QRCodeWriter().encode(deviceNumber, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage png = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                png.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File frame = File.createTempFile("camera", ".png");
        ImageIO.write(png, "png", frame);
        System.setProperty(CameraManager.FRAME_PROPERTY, frame.getPath());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity garageScreen = Robolectric.buildActivity(Activity.class).create().get();
        // A logged-in owner whose garage holds car 7.
        UserInfoUtils.getInstance(garageScreen).setUserInfo("{\"info\":{\"ub_id\":11001,\"ub_nickname\":\"车主\","
                + "\"access_token\":\"tok-11001\",\"ud_userauth\":1}}");
        try {
            DbGarageList.getInstance(garageScreen).setInfoGarageList(JsonUtils.fromJsonArray(
                    "[{\"ug_id\":7,\"ug_brand_name\":\"宝马\",\"ug_series_name\":\"X5\",\"ug_vehicle_auth\":1}]",
                    UserGarageCarItemInfoDto.class), DbGarageList.getInstance(garageScreen).getTableName());
            // The garage opens the binding hint for car 7 (UserGarageListAdapter).
            EventBusUtils.sendMessage(garageScreen, new EventBusUtils.MessageEvent((String) null, 7));
            Activity hint = open(new Intent(app, BindingOBDHintActivity.class));

            hint.findViewById(R.id.btnScanNow).performClick();
            Activity scan = open(shadowOf(hint).getNextStartedActivity());
            assertEquals(TwoDimensionCodeActivity.class, scan.getClass());

            Intent next = shadowOf(scan).getNextStartedActivity();
            assertNotNull(((TextView) scan.findViewById(R.id.tvScanHint)).getText().toString(), next);
            Activity binding = open(next);
            assertEquals(deviceNumber, ((TextView) binding.findViewById(R.id.edtDeviceNum)).getText().toString());
            TextView car = (TextView) binding.findViewById(R.id.tvCarSelectName);
            assertEquals(View.VISIBLE, car.getVisibility());
            assertEquals("宝马X5", car.getText().toString());
        } finally {
            System.clearProperty(CameraManager.FRAME_PROPERTY);
            EventBus.getDefault().removeAllStickyEvents();
            UserInfoUtils.getInstance(garageScreen).clearLoginUserInfo(garageScreen);
            frame.delete();
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
