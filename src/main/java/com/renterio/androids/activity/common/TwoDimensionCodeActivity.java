package com.renterio.androids.activity.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.renterio.androids.MyApplication;
import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.activity.bindingOBD.BindingOBDActivity;
import com.renterio.androids.activity.bindingOBD.BindingOBDHintActivity;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.activity.main_user.contacts.UserAddFriendSearchActivity;
import com.renterio.androids.activity.people.PeopleDetailInfoActivity;
import com.renterio.androids.utils.ActivityUtils;
import com.renterio.androids.utils.EventBusUtils;
import com.renterio.androids.utils.LogUtils;
import com.xys.libzxing.zxing.camera.CameraManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫一扫: takes a frame from the camera, reads the QR code in it (zxing) and hands the text on to
 * the screen the scan was meant for.
 * <ul>
 * <li>OBD binding — opened from the binding hint page (which re-sends its EventBus MessageEvent,
 * carrying the chosen car's ugId, just before), from the home page's scan popup or from the
 * "scan / input" list: the code is the box's device number. It goes to {@link BindingOBDActivity}
 * as a sticky {@code MessageEvent(deviceNumber, ugId)} — the form that page reads (message string
 * fills the device number, message id selects the car).</li>
 * <li>Adding a friend — opened from {@link UserAddFriendSearchActivity}: the code is a user's
 * code (see {@link #parseUserId(String)}); {@link PeopleDetailInfoActivity} is opened with
 * {@code MessageEvent(null, ubId)}, the form it reads, where the friend request is made.</li>
 * </ul>
 * Which of the two is decided by {@link #routeFor(String, EventBusUtils.MessageEvent, String)}
 * from the screen that opened this one and the event received. A frame without a readable code,
 * or a code that does not fit, leaves the screen open with a hint and a "scan again" button.
 * <p>
 * The frame comes from the camera (libzxing's CameraManager; in this build its stand-in, which
 * reads the image file named by the system property "renterio.camera.frame").
 */
public class TwoDimensionCodeActivity extends BaseActivity {

    /** The text cannot be used by the screen that asked for the scan. */
    private static final int ROUTE_NONE = 0;
    /** The text is an OBD device number for {@link BindingOBDActivity}. */
    private static final int ROUTE_BIND_OBD = 1;
    /** The text is a user's code; the person's page is opened. */
    private static final int ROUTE_PEOPLE_DETAIL = 2;

    static final String HINT_SCANNING = "将二维码放入框内，即可自动扫描";
    static final String HINT_NO_CAMERA_PERMISSION = "没有相机权限，无法扫描";
    static final String HINT_NO_FRAME = "未获取到相机画面";
    static final String HINT_NO_CODE = "未识别到二维码，请重试";
    static final String HINT_NOT_USER_CODE = "不是用户二维码：";
    static final String TEXT_SCAN_AGAIN = "重新扫描";

    /** "ub_id=12", "ubId:12", "uid/12", "user/12", "userid=12" — the explicit user-code forms. */
    private static final Pattern USER_CODE = Pattern.compile("(?i)(?:ub_?id|uid|user_?id|user)\\s*[=:/]\\s*(\\d{1,10})\\b");
    private static final Pattern DIGITS = Pattern.compile("\\d{1,10}");

    private ImageView imgScanFrame;
    private TextView tvScanHint;
    private Button btnScanAgain;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Event re-sent by the page that opened the scan (binding hint page), if any. */
    private EventBusUtils.MessageEvent pendingEvent;
    /** Class name of the screen that opened this one, or null. */
    private String callerClassName;
    private boolean routed;

    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            scan();
        }
    };

    // ---------------------------------------------------------------- life cycle

    @Override
    protected void onStart() {
        // Registered sticky, so the event the binding hint page posted before opening this page is
        // delivered here.
        EventBusUtils.register(getContext());
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBusUtils.unRegister(getContext());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacks(scanRunnable);
        super.onDestroy();
    }

    @Override
    public void onEvent(EventBusUtils.MessageEvent messageEvent) {
        super.onEvent(messageEvent);
        this.pendingEvent = messageEvent;
    }

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_common_two_dimension_code);
        getTvTitle().setText(getString(R.string.title_sao_yi_sao));
        imgScanFrame = (ImageView) findViewById(R.id.imgScanFrame);
        tvScanHint = (TextView) findViewById(R.id.tvScanHint);
        btnScanAgain = (Button) findViewById(R.id.btnScanAgain);
        btnScanAgain.setText(TEXT_SCAN_AGAIN);
        tvScanHint.setText(HINT_SCANNING);
    }

    @Override
    public void initChildListener() {
        btnScanAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnScanAgain.setVisibility(View.GONE);
                tvScanHint.setText(HINT_SCANNING);
                scheduleScan();
            }
        });
    }

    @Override
    public void setClickEnabledStates(boolean states) {
        if (btnScanAgain != null) {
            btnScanAgain.setEnabled(states);
        }
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        callerClassName = findCallerClassName(this);
        // The scan starts once the camera may be used.
        perissionRequest(new String[]{android.Manifest.permission.CAMERA});
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> perissionList) {
        if (perissionList.contains(android.Manifest.permission.CAMERA)) {
            scheduleScan();
        }
    }

    @Override
    public void perissionRequestFailCallback(List<String> perissionList) {
        if (perissionList.contains(android.Manifest.permission.CAMERA)) {
            tvScanHint.setText(HINT_NO_CAMERA_PERMISSION);
            btnScanAgain.setVisibility(View.GONE);
        }
    }

    // ---------------------------------------------------------------- scanning

    /**
     * Runs the scan after the screen is up (and the binding hint page's event has arrived).
     */
    private void scheduleScan() {
        mainHandler.removeCallbacks(scanRunnable);
        mainHandler.post(scanRunnable);
    }

    private void scan() {
        if (routed || isFinishing()) {
            return;
        }
        Bitmap frame = captureFrame();
        if (frame == null) {
            showRetry(HINT_NO_FRAME);
            return;
        }
        imgScanFrame.setImageBitmap(frame);
        String text = decode(frame);
        if (text == null) {
            showRetry(HINT_NO_CODE);
            return;
        }
        handleResult(text);
    }

    private void showRetry(String hint) {
        tvScanHint.setText(hint);
        btnScanAgain.setVisibility(View.VISIBLE);
    }

    /**
     * One frame of the camera, or null when the camera cannot be opened or shows nothing. In this
     * build the camera is the libzxing CameraManager stand-in, whose picture is the image file
     * named by the system property {@link CameraManager#FRAME_PROPERTY}.
     */
    private Bitmap captureFrame() {
        CameraManager camera = new CameraManager(getApplication());
        try {
            camera.openDriver(null);
            camera.startPreview();
            return camera.getFrame();
        } catch (IOException | RuntimeException e) {
            LogUtils.logE(TAG, "camera: " + e.getMessage());
            return null;
        } finally {
            camera.stopPreview();
            camera.closeDriver();
        }
    }

    /**
     * Text of the QR code in {@code bitmap}, or null when none can be read.
     */
    private static String decode(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(pixels, width, height);
    }

    /**
     * Text of the QR code in an ARGB image of {@code width}×{@code height} pixels, or null.
     */
    private static String decode(int[] argbPixels, int width, int height) {
        LuminanceSource source = new RGBLuminanceSource(width, height, argbPixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        List<BinaryBitmap> attempts = new ArrayList<>();
        attempts.add(new BinaryBitmap(new HybridBinarizer(source)));
        attempts.add(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
        // Light code on a dark background.
        attempts.add(new BinaryBitmap(new HybridBinarizer(source.invert())));
        for (BinaryBitmap binaryBitmap : attempts) {
            try {
                Result result = reader.decodeWithState(binaryBitmap);
                if (result != null && result.getText() != null) {
                    return result.getText();
                }
            } catch (ReaderException e) {
                // try the next binarization
            } finally {
                reader.reset();
            }
        }
        // Last try for a frame that shows nothing but the code (a screenshot of a code): read it
        // as a pure barcode, which skips the finder-pattern search that sometimes misses there.
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        reader.setHints(hints);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result != null ? result.getText() : null;
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    // ---------------------------------------------------------------- routing

    /**
     * Where the scanned {@code text} goes, given the screen that opened the scan
     * ({@code callerClassName}, may be null) and the EventBus message received from it
     * ({@code pendingEvent}, may be null):
     * <ol>
     * <li>an event sent by the binding hint page (or the binding page) → {@link #ROUTE_BIND_OBD};</li>
     * <li>opened from the add-friend page → {@link #ROUTE_PEOPLE_DETAIL} when the text is a user
     * code ({@link #parseUserId(String)}), else {@link #ROUTE_NONE};</li>
     * <li>opened from the binding hint page, the home page or the scan/input list →
     * {@link #ROUTE_BIND_OBD};</li>
     * <li>otherwise an explicit user code (ub_id=…) → {@link #ROUTE_PEOPLE_DETAIL}, any other
     * non-empty text → {@link #ROUTE_BIND_OBD}.</li>
     * </ol>
     */
    private static int routeFor(String callerClassName, EventBusUtils.MessageEvent pendingEvent, String text) {
        if (text == null || text.trim().isEmpty()) {
            return ROUTE_NONE;
        }
        if (pendingEvent != null && isObdSender(pendingEvent.getMessageFromName())) {
            return ROUTE_BIND_OBD;
        }
        if (UserAddFriendSearchActivity.class.getName().equals(callerClassName)) {
            return parseUserId(text) != null ? ROUTE_PEOPLE_DETAIL : ROUTE_NONE;
        }
        if (isObdSender(callerClassName)
                || MainHomePageActivity.class.getName().equals(callerClassName)
                || ListSelectActivity.class.getName().equals(callerClassName)) {
            return ROUTE_BIND_OBD;
        }
        return parseExplicitUserId(text) != null ? ROUTE_PEOPLE_DETAIL : ROUTE_BIND_OBD;
    }

    private static boolean isObdSender(String className) {
        return BindingOBDHintActivity.class.getName().equals(className)
                || BindingOBDActivity.class.getName().equals(className);
    }

    /**
     * User id (ub_id) in a user's QR code: either just the number ("12") or an explicit form such
     * as "ub_id=12", "ubId:12", "userid=12", ".../user/12" (also inside a URL). Null otherwise.
     */
    private static Integer parseUserId(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (DIGITS.matcher(trimmed).matches()) {
            return toInt(trimmed);
        }
        return parseExplicitUserId(trimmed);
    }

    /**
     * User id of an explicit user-code form ("ub_id=12" …), null for anything else (bare numbers
     * included).
     */
    private static Integer parseExplicitUserId(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = USER_CODE.matcher(text);
        return matcher.find() ? toInt(matcher.group(1)) : null;
    }

    private static Integer toInt(String digits) {
        try {
            return Integer.valueOf(digits);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Class name of the screen that opened {@code self}: the newest screen registered before it
     * (MyApplication keeps every BaseActivity in creation order) that is not finishing. Null when
     * there is none.
     */
    static String findCallerClassName(Activity self) {
        List<Map<String, Activity>> registry = MyApplication.getActivityContextMapList();
        int selfIndex = registry.size();
        for (int i = registry.size() - 1; i >= 0; i--) {
            if (registry.get(i).containsValue(self)) {
                selfIndex = i;
                break;
            }
        }
        for (int i = selfIndex - 1; i >= 0; i--) {
            Map<String, Activity> entry = registry.get(i);
            if (entry.isEmpty()) {
                continue;
            }
            Activity activity = entry.values().iterator().next();
            if (activity != null && activity != self && !activity.isFinishing() && !activity.isDestroyed()) {
                return entry.keySet().iterator().next();
            }
        }
        return null;
    }

    private void handleResult(String text) {
        String code = text.trim();
        switch (routeFor(callerClassName, pendingEvent, code)) {
            case ROUTE_BIND_OBD: {
                routed = true;
                Integer ugId = pendingEvent != null && isObdSender(pendingEvent.getMessageFromName())
                        ? pendingEvent.getMessageId() : null;
                // BindingOBDActivity reads the message string as the device number and the id as
                // the car; the event is posted sticky before the page opens.
                EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent(code, ugId));
                ActivityUtils.jump(getContext(), BindingOBDActivity.class, true);
                break;
            }
            case ROUTE_PEOPLE_DETAIL: {
                routed = true;
                Integer ubId = parseUserId(code);
                EventBusUtils.sendMessage(getContext(), new EventBusUtils.MessageEvent((String) null, ubId));
                ActivityUtils.jump(getContext(), PeopleDetailInfoActivity.class, true);
                break;
            }
            default:
                showRetry(HINT_NOT_USER_CODE + code);
                break;
        }
    }
}
