/*
 * Tests the service tab and the car-info web pages against the running server. Each test first
 * sets up drivers through Others, giving them a car with an OBD box bound to it. The first test
 * opens the tab under Robolectric, reads the address its web view loaded and fetches that page
 * itself. The second posts one box report, then fetches the weekly fuel page three ways: with the
 * owner's token, with another driver's token and with a token that is no session's. Only the
 * owner's fetch may come back without the error marker.
 */
package com.renterio.androids.activity.main_discover;

import android.view.View;
import android.webkit.WebView;

import com.renterio.androids.HttpApi;
import com.renterio.androids.R;
import com.renterio.androids.activity.main.MainDiscoverActivity;
import com.renterio.androids.activity.main.MainServiceActivity;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service tab's web page and the car-info pages the server draws from the OBD box's reports. */
public class ServiceTest extends DiscoverTestBase {

    @Test
    public void theServiceTabShowsTheServicePageOfTheServer() throws Exception {
        Others.Driver d = Others.signUp("13900160801");
        // The bound box is what the service page counts, so this driver's page is expected to say
        // one box.
        Others.carWithBox(d, 1, 101, 10101, "S0801", "860013900160801");

        MainDiscoverActivity discover = open(MainDiscoverActivity.class);
        click(discover, R.id.lnTab3);
        // The tab click starts the service screen; follow hands back that started activity, which
        // is why the cast holds.
        MainServiceActivity service = (MainServiceActivity) follow(discover);
        // The shadow records the last URL the web view was asked to load, so the address can be
        // checked without any page rendering.
        String url = shadowOf((WebView) service.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/app/app-service/", url);
        assertFalse("the page's web view keeps no passwords", ((WebView) service.findViewById(R.id.webView)).getSettings().getSavePassword());
        assertEquals(View.VISIBLE, service.findViewById(R.id.lnTab3).getVisibility());

        // Fetched outside the app, so the test checks what the server really returns for that
        // address.
        String[] page = Others.page(url);
        assertEquals("200", page[0]);
        assertTrue(page[1], page[1].contains("<title>服务</title>") && page[1].contains("OBD车况监测：已绑定盒子 1 个"));
    }

    /** The car-info pages (their charts are CarFiguresTest's) show only the owner's car; other names are not found. */
    @Test
    public void theCarInfoPagesShowOnlyTheOwnersCar() throws Exception {
        Others.Driver owner = Others.signUp("13900160802"), other = Others.signUp("13900160803");
        int ugId = Others.carWithBox(owner, 1, 101, 10101, "S0802", "860013900160802");
        // One report stamped now in Unix seconds: odometer 5000, speed 70, fuel used 10. This
        // gives the weekly page data for the car.
        Others.report("860013900160802", sample(System.currentTimeMillis() / 1000, 5000, 70, 10));

        String[] mine = Others.page(carPage(HttpApi.API_CAR_INFO_OIL_WEAR_WEEK, owner.token, ugId));
        assertEquals("200", mine[0]);
        assertTrue(mine[1], mine[1].contains("<title>近一周油耗</title>") && !mine[1].contains("class=\"error\""));
        // Same car id, but the other driver's session, so the page must refuse.
        String notMine = Others.page(carPage(HttpApi.API_CAR_INFO_OIL_WEAR_WEEK, other.token, ugId))[1];
        assertTrue(notMine, notMine.contains("class=\"error\""));
        // A token that belongs to no session. The expected error names logging in.
        String loggedOut = Others.page(carPage(HttpApi.API_CAR_INFO_KILOMETER, "0000", ugId))[1];
        assertTrue(loggedOut, loggedOut.contains("class=\"error\"") && loggedOut.contains("登录"));
        assertEquals("404", Others.page("http://" + HttpApi.API_REQUEST_IP_OR_DOMAIN_NAME + "/app/app-iframe/nothing.html")[0]);
    }

    /** The address as the car-info screens fill it in. */
    private static String carPage(String template, String token, int ugId) {
        // Fills the app's URL template: every "%s" becomes the token, then every "%d" becomes the
        // car id. With token "abc" and ugId 7, "...?t=%s&id=%d" turns into "...?t=abc&id=7".
        return template.replace("%s", token).replace("%d", String.valueOf(ugId));
    }

    private static Map<String, Object> sample(long time, double odometer, double speed, double fuelUsed) {
        // A LinkedHashMap keeps insertion order, so the report form carries time, odometer, speed
        // and fuelused in that order. Others.report turns each value into text with
        // String.valueOf, so 5000.0 is sent as "5000.0".
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("time", time);
        m.put("odometer", odometer);
        m.put("speed", speed);
        m.put("fuelused", fuelUsed);
        return m;
    }
}
