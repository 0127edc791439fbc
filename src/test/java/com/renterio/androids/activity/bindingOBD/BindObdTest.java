/*
 * Drives the OBD binding and unbinding screens under Robolectric against the backend test server,
 * then checks the car record that the server returns. Each test first builds its user and car at
 * the server, through readyToBind or the same helper calls written inline. It then walks the
 * screens: the garage row opens a hint page, the hint page leads to the scan page or straight to
 * the binding form, and bind submits that form and returns the screen started after it. A scanned
 * code reaches the app through the renterio.camera.frame system property, which cameraOff clears
 * after every test.
 */
package com.renterio.androids.activity.bindingOBD;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renterio.androids.R;
import com.renterio.androids.activity.CarTestBase;
import com.renterio.androids.activity.main_user.UserGarageActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bind an OBD box to a car by scanning its code or typing it, unbind it with an SMS code. */
public class BindObdTest extends CarTestBase {

    @After
    public void cameraOff() {
        // Cleared after each test so that a frame set by the scanning test is not picked up by
        // later tests that run in the same JVM.
        System.clearProperty("renterio.camera.frame");
    }

    /** A user with an approved identity and an approved car (沪A + plate); logged in on the phone. */
    private static int readyToBind(String phone, String plate) throws Exception {
        signUp(phone);
        String token = token(phone);
        identityApproved(token);
        // The returned ug_id identifies the car at the server; licence approval follows because
        // aCarThePickerRefusesIsNotTheOneBound shows that a car without it is refused for binding.
        int ugId = car(token, plate);
        licenceApproved(token, ugId);
        leave(logIn(phone));
        return ugId;
    }

    /** The camera sees the box's QR code (a PNG drawn with zxing). */
    private static void cameraSees(String code) throws Exception {
        // Encodes the code as a 300 by 300 module matrix, the same size as the image it is copied
        // into, so each module maps to one pixel.
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // Set modules become black (0x000000) and unset ones become white (0xffffff), giving dark
        // code on a light background.
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
        File f = File.createTempFile("obd-code", ".png");
        // The file is removed only when the JVM exits, so every call leaves one more file until
        // then.
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        System.setProperty("renterio.camera.frame", f.getAbsolutePath());
    }

    private static JsonObject serverCar(String phone) throws Exception {
        // Takes the first car in the vehiclelist reply; every test that calls this has a single
        // car, while the two-car test searches by ug_id instead.
        return get("vehiclelist?access_token=" + token(phone)).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** From the garage row's "绑定OBD": the hint page, then "scan" or "type". */
    private static Activity bindingHint() throws Exception {
        UserGarageActivity garage = garage();
        shows(garage, "绑定OBD");
        tap(screen(garage), "绑定OBD");
        // Returns the hint page that the garage started; callers then press btnScanNow or btnInput
        // on it.
        return next(garage);
    }

    private static Activity bind(final Activity binding, String serial) throws Exception {
        // Only the serial is typed here, so edtDeviceNum must already hold the device number,
        // either filled by the scan or typed by the caller.
        type(binding, R.id.edtSerialNum, serial);
        click(binding, R.id.btnBinding);
        // A finishing binding screen is taken as an accepted binding. A refused binding leaves the
        // screen open, so this wait would not end; that is why the refusal tests click btnBinding
        // themselves instead of calling bind.
        waitFor("the box to be bound", new Callable<Boolean>() {
            public Boolean call() {
                return binding.isFinishing();
            }
        });
        return next(binding);
    }

    @Test
    public void bindsABoxByScanningItsCode() throws Exception {
        readyToBind("13900200001", "A20001");
        // The frame is set before the hint page opens, so it is in place by the time the scan page
        // comes up.
        cameraSees("860000000200001");
        Activity hint = bindingHint();
        click(hint, R.id.btnScanNow);
        Activity scan = next(hint);
        // No click comes between the scan page and the binding page, because reading the code is
        // enough for the scan page to start the binding page.
        Activity binding = next(scan);
        assertEquals("860000000200001", text(binding, R.id.edtDeviceNum));
        assertEquals("奥迪奥迪A4L", text(binding, R.id.tvCarSelectName));
        Activity success = bind(binding, "A1B2");
        assertTrue(success instanceof BindingOBDSuccessActivity);
        assertEquals("绑定成功", text(success, R.id.tvTitle));
        JsonObject car = serverCar("13900200001");
        // ug_boundtype 1 with bo_imei set to the device number marks a bound car; the unbinding
        // test expects 0 and no imei afterwards.
        assertEquals(1, car.get("ug_boundtype").getAsInt());
        assertEquals("860000000200001", car.get("bo_imei").getAsString());
    }

    @Test
    public void bindsABoxByTypingItsNumber() throws Exception {
        readyToBind("13900200002", "A20002");
        Activity hint = bindingHint();
        click(hint, R.id.btnInput);
        Activity binding = next(hint);
        type(binding, R.id.edtDeviceNum, "860000000200002");
        assertTrue(bind(binding, "C3D4") instanceof BindingOBDSuccessActivity);
        assertEquals("860000000200002", serverCar("13900200002").get("bo_imei").getAsString());
    }

    @Test
    public void unbindsTheBoxWithAnSmsCode() throws Exception {
        signUp("13900200003");
        String token = token("13900200003");
        identityApproved(token);
        int ugId = car(token, "A20003");
        licenceApproved(token, ugId);
        // The binding is made directly at the server, so this test does not depend on the binding
        // screens working.
        bound(token, ugId, "860000000200003");
        leave(logIn("13900200003"));
        final Activity relieve = relievePage();
        assertEquals("860000000200003", text(relieve, R.id.tvUserDeviceNum));
        // Only the first three and the last four digits of the phone number are shown.
        assertEquals("139****0003", text(relieve, R.id.tvUserTel));
        click(relieve, R.id.btnGetVerificationCode);
        waitFor("the SMS code", new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions must hold: the server must have issued a type 1 code for it to
                // be typed, and btnBindingRelieve must be enabled before it is clicked.
                return BackendServer.smsCode("13900200003", 1) != null && relieve.findViewById(R.id.btnBindingRelieve).isEnabled();
            }
        });
        type(relieve, R.id.edtInputVerificationCode, BackendServer.smsCode("13900200003", 1));
        click(relieve, R.id.btnBindingRelieve);
        waitFor("the box to be unbound", new Callable<Boolean>() {
            public Boolean call() {
                return relieve.isFinishing();
            }
        });
        JsonObject car = serverCar("13900200003");
        assertEquals(0, car.get("ug_boundtype").getAsInt());
        // After unbinding, bo_imei may be absent from the reply or sent as JSON null; both are
        // accepted.
        assertTrue(car.get("bo_imei") == null || car.get("bo_imei").isJsonNull());
    }

    /** Garage, the car's detail page, its "解除OBD绑定" button. */
    private static Activity relievePage() throws Exception {
        UserGarageActivity garage = garage();
        // The row label joins brand, brand-plus-model and trim with no separators, matching the
        // car that the default car helper registers.
        String name = "奥迪奥迪A4L2019款 40 TFSI 时尚型";
        shows(garage, name);
        tap(screen(garage), name);
        Activity detail = next(garage);
        shows(detail, "解除OBD绑定");
        click(detail, R.id.btnBindingObd);
        return next(detail);
    }

    // ---- the rules binding rests on ----

    /**
     * The binding page opened with no car chosen (as after a restart of the screen): a car the picker refuses (its
     * licence not checked) does not become the car the box is bound to.
     */
    @Test
    public void aCarThePickerRefusesIsNotTheOneBound() throws Exception {
        signUp("13900200008");
        String token = token("13900200008");
        identityApproved(token);
        int audi = car(token, "A20008");
        licenceApproved(token, audi);
        // A second car is registered with no licenceApproved call, so the picker refuses it.
        car(token, "A20009", "2", "宝马", "201", "宝马3系", "20101", "2020款 325Li M运动套装");
        leave(logIn("13900200008"));
        // The binding page is opened directly rather than from the garage, so no car comes
        // preselected.
        final Activity binding = open(BindingOBDActivity.class);
        waitFor("the garage list", new Callable<Boolean>() {
            public Boolean call() {
                // Reads the activity's private list by reflection and waits until it is non-null
                // before opening the picker.
                return ReflectionHelpers.getField(binding, "userGarageCarItemInfoDtos") != null;
            }
        });
        click(binding, R.id.lnCarSelect);
        // The approved car is chosen first; the refused choice afterwards must leave it as the
        // selection, which the loop at the end checks.
        tap(popup(), "奥迪A4L");
        click(binding, R.id.lnCarSelect);
        tap(popup(), "宝马3系");
        assertEquals("车辆未鉴权，请先认证车辆", ShadowToast.getTextOfLatestToast());
        type(binding, R.id.edtDeviceNum, "860000000200008");
        assertTrue(bind(binding, "E5F6") instanceof BindingOBDSuccessActivity);
        // This user has two cars, so the car is found by ug_id instead of taking the first entry.
        for (JsonElement car : get("vehiclelist?access_token=" + token("13900200008")).getAsJsonArray()) {
            if (car.getAsJsonObject().get("ug_id").getAsInt() == audi) {
                assertEquals("860000000200008", car.getAsJsonObject().get("bo_imei").getAsString());
            }
        }
    }

    @Test
    public void anEmptyDeviceNumberIsRefusedByTheScreen() throws Exception {
        readyToBind("13900200004", "A20004");
        Activity hint = bindingHint();
        click(hint, R.id.btnInput);
        Activity binding = next(hint);
        // Two spaces count as no device number, as the expected toast shows.
        type(binding, R.id.edtDeviceNum, "  ");
        type(binding, R.id.edtSerialNum, "A1B2");
        click(binding, R.id.btnBinding);
        // No wait is needed before checking the toast, since the refusal comes from the screen and
        // not from a server reply.
        assertEquals("请输入设备号", ShadowToast.getTextOfLatestToast());
        assertFalse(binding.isFinishing());
        assertEquals(0, serverCar("13900200004").get("ug_boundtype").getAsInt());
    }

    @Test
    public void aWrongSmsCodeLeavesTheBoxBound() throws Exception {
        signUp("13900200005");
        String token = token("13900200005");
        identityApproved(token);
        int ugId = car(token, "A20005");
        licenceApproved(token, ugId);
        bound(token, ugId, "860000000200005");
        leave(logIn("13900200005"));
        Activity relieve = relievePage();
        // A code typed without ever requesting one, so the server rejects it.
        type(relieve, R.id.edtInputVerificationCode, "0000");
        click(relieve, R.id.btnBindingRelieve);
        waitFor("the server's answer", new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(relieve.isFinishing());
        // The car is still bound after the rejected code.
        assertEquals(1, serverCar("13900200005").get("ug_boundtype").getAsInt());
    }

    @Test
    public void aBoxBoundToAnotherCarIsRefused() throws Exception {
        signUp("13900200006");
        String other = token("13900200006");
        identityApproved(other);
        int otherCar = car(other, "A20006");
        licenceApproved(other, otherCar);
        // The first user's box is bound at the server before a second user tries to bind the same
        // number.
        bound(other, otherCar, "860000000200006");
        readyToBind("13900200007", "A20007");
        Activity hint = bindingHint();
        click(hint, R.id.btnInput);
        Activity binding = next(hint);
        type(binding, R.id.edtDeviceNum, "860000000200006");
        type(binding, R.id.edtSerialNum, "A1B2");
        click(binding, R.id.btnBinding);
        // Waits on the toast rather than on isFinishing, because a refused binding keeps the
        // screen open.
        waitFor("the server's answer", new Callable<Boolean>() {
            public Boolean call() {
                return "该OBD盒子已被其他车辆绑定".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(binding.isFinishing());
        // No screen was started, so the success page never opened.
        assertNull(shadowOf(binding).getNextStartedActivity());
    }
}
