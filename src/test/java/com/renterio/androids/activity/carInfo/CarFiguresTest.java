package com.renterio.androids.activity.carInfo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.CarTestBase;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.utils.SharedPrefUtils;
import com.renterio.androids.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speed, fuel-consumption and mileage screens. Each is a WebView page of the backend
 * (/app/app-iframe/*.html) that charts the box's reports; Robolectric's WebView loads no page, so the test fetches
 * the address the screen loaded, as the WebView would, and reads what that page shows.
 */
public class CarFiguresTest extends CarTestBase {
    private static final String IMEI = "86000000050000";

    /** A user whose car's box reported a short drive (6.5 km, 0.52 l, top 60 km/h, now 48 km/h); the home page. */
    private static MainHomePageActivity afterADrive(String phone) throws Exception {
        signUp(phone);
        String token = token(phone);
        identityApproved(token);
        carWithBox(token, "A5000" + phone.charAt(10), IMEI + phone.charAt(10));
        long now = System.currentTimeMillis();
        String imei = IMEI + phone.charAt(10);
        report(imei, now - 3000, "speed", "0", "odometer", "1000", "fuelused", "50");
        report(imei, now - 2000, "speed", "60", "odometer", "1003", "fuelused", "50.3");
        report(imei, now - 1000, "speed", "48", "odometer", "1006.5", "fuelused", "50.52");
        leave(logIn(phone));
        return open(MainHomePageActivity.class);
    }

    private static String page(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, r.code());
            return r.body().string();
        }
    }

    private static String address(String name) {
        int ugId = SharedPrefUtils.getInt("sharedpref_main_homepage_now_show_car_id", -1);
        return "http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/app/app-iframe/" + name
                + ".html?access_token=" + UserInfoUtils.getInstance(RuntimeEnvironment.getApplication()).getUserInfoDto().info.accessToken
                + "&ug_id=" + ugId;
    }

    private static List<WebView> webViews(Activity screen) {
        find(screen(screen), "\u0000"); // a layout pass, as on the phone
        List<WebView> out = new ArrayList<WebView>();
        collect(screen(screen), out);
        return out;
    }

    private static void collect(View v, List<WebView> out) {
        if (v instanceof WebView) out.add((WebView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static String loaded(WebView w) {
        return shadowOf(w).getLastLoadedUrl();
    }

    @Test
    public void theSpeedScreenChartsTheReportedSpeeds() throws Exception {
        MainHomePageActivity home = afterADrive("13900500001");
        click(home, R.id.tblCarVelocity);
        CarVelocityActivity speed = (CarVelocityActivity) next(home);
        WebView now = (WebView) speed.findViewById(R.id.wvSpeed);
        assertEquals(address("speed"), loaded(now));
        String html = page(loaded(now));
        assertTrue(html, html.contains("当前车速 <span class=\"num\">48.0</span> km/h"));
        assertTrue(html, html.contains(": 60.0</title></rect>"));
        assertTrue(html, html.contains("jump.jumps()"));
        ((CarVelocityActivity) shadowOf(now).getJavascriptInterface("jump")).jumps(); // the page's button
        idle();
        assertEquals(View.GONE, now.getVisibility());
        List<String> tabs = new ArrayList<String>();
        for (WebView w : webViews(speed)) if (w != now) tabs.add(loaded(w));
        assertEquals(2, tabs.size());
        assertEquals(address("averagespeed"), tabs.get(0));
        assertTrue(page(tabs.get(1)).contains("最高车速 <span class=\"num\">60.0</span> km/h"));
    }

    @Test
    public void theFuelScreenChartsDayWeekAndMonth() throws Exception {
        MainHomePageActivity home = afterADrive("13900500002");
        click(home, R.id.tblFuelConsumption);
        Activity fuel = next(home);
        List<WebView> pages = webViews(fuel);
        assertEquals(3, pages.size());
        assertEquals(address("oil wear-day"), loaded(pages.get(0)));
        assertTrue(page(loaded(pages.get(0))).contains("今日平均油耗 <span class=\"num\">8.0</span> L/100km"));
        assertTrue(page(loaded(pages.get(1))).contains("平均油耗 <span class=\"num\">8.0</span> L/100km，共耗油 0.5 L"));
        assertEquals(address("oil wear-month"), loaded(pages.get(2)));
    }

    @Test
    public void theMileageScreenChartsTheWeek() throws Exception {
        MainHomePageActivity home = afterADrive("13900500003");
        click(home, R.id.relKilometer);
        Activity mileage = next(home);
        WebView page = (WebView) mileage.findViewById(R.id.wvCarInfo);
        assertEquals(address("mil"), loaded(page));
        assertTrue(page(loaded(page)).contains("今日 <span class=\"num\">6.5</span> km，本月 6.5 km，总里程 1006.5 km"));
    }
}
