package com.renterio.androids.activity.main_discover;

import android.view.View;
import android.webkit.WebView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.JobBase;
import com.renterio.androids.R;
import com.renterio.androids.activity.main.MainDiscoverActivity;
import com.renterio.androids.activity.main.MainServiceActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the service tab's web page and the car-info pages the server draws from the OBD box's reports. */
public class ServiceTest extends JobBase {

    @Before
    public void freshServer() {
        BackendServer.reset();
    }

    @Test
    public void theServiceTabShowsTheServicePageOfTheServer() throws Exception {
        Others.Driver d = Others.signUp("13900160801");
        Others.carWithBox(d, 1, 101, 10101, "S0801", "860013900160801");

        MainDiscoverActivity discover = open(MainDiscoverActivity.class);
        click(discover, R.id.lnTab3);
        MainServiceActivity service = (MainServiceActivity) follow(discover);
        String url = shadowOf((WebView) service.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/app/app-service/", url);
        assertEquals(View.VISIBLE, service.findViewById(R.id.lnTab3).getVisibility());

        String[] page = Others.page(url);
        assertEquals("200", page[0]);
        assertTrue(page[1], page[1].contains("<title>服务</title>") && page[1].contains("OBD车况监测：已绑定盒子 1 个"));
    }

    /** The pages the car-info screens load, at the app's own addresses (one has a space in its name). */
    @Test
    public void theCarInfoPagesChartWhatTheBoxReportedToday() throws Exception {
        Others.Driver d = Others.signUp("13900160802");
        int ugId = Others.carWithBox(d, 1, 101, 10101, "S0802", "860013900160802");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 1);
        long t = Math.max(day.getTimeInMillis() / 1000, System.currentTimeMillis() / 1000 - 120);
        Others.report("860013900160802", sample(t, 5000, 70, 10));
        Others.report("860013900160802", sample(t + 60, 5012.5, 80, 11));

        String mil = Others.page(carPage(HttpApi.API_CAR_INFO_KILOMETER, d.token, ugId))[1];
        assertTrue(mil, mil.contains("今日 <span class=\"num\">12.5</span> km"));
        String oil = Others.page(carPage(HttpApi.API_CAR_INFO_OIL_WEAR_DAY, d.token, ugId))[1];
        assertTrue(oil, oil.contains("今日平均油耗 <span class=\"num\">8.0</span> L/100km"));
        String speed = Others.page(carPage(HttpApi.API_CAR_INFO_CAR_SPEED, d.token, ugId))[1];
        assertTrue(speed, speed.contains("当前车速 <span class=\"num\">80.0</span> km/h"));

        String stranger = Others.page(carPage(HttpApi.API_CAR_INFO_KILOMETER, "0000", ugId))[1];
        assertTrue(stranger, stranger.contains("class=\"error\""));
        assertEquals("404", Others.page("http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/app/app-iframe/nothing.html")[0]);
    }

    /** The address as the car-info screens fill it in. */
    private static String carPage(String template, String token, int ugId) {
        return template.replace("%s", token).replace("%d", String.valueOf(ugId));
    }

    private static Map<String, Object> sample(long time, double odometer, double speed, double fuelUsed) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("time", time);
        m.put("odometer", odometer);
        m.put("speed", speed);
        m.put("fuelused", fuelUsed);
        return m;
    }
}
