package com.renterio.androids.activity.common;

import android.app.Activity;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.renterio.androids.R;
import com.renterio.androids.activity.CarTestBase;
import com.renterio.androids.activity.main.MainHomePageActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Find my car — the distance on the home page and the map screen (SearchCarMapViewActivity:
 * obdvehicledistance, the box's last reported position, the phone's position from the location stand-in), and the
 * car activity page (CarActivityActivity).
 */
public class FindMyCarTest extends CarTestBase {

    /** The GPS position (as the box reports it) of a point north of the phone by the given degrees of latitude. */
    private static LatLng gpsNorthOfThePhone(double degrees) {
        LatLng phone = new LatLng(LocationClient.DEFAULT_LATITUDE + degrees, LocationClient.DEFAULT_LONGITUDE);
        return CoordinateConverter.gcj02ToWgs84(CoordinateConverter.bd09ToGcj02(phone));
    }

    /** A user whose box last reported the car at that GPS position; logged in, on the home page, pulled down. */
    private static MainHomePageActivity carParkedAt(String phone, LatLng gps) throws Exception {
        signUp(phone);
        String token = token(phone);
        identityApproved(token);
        String imei = "86" + phone;
        carWithBox(token, "A7000" + phone.charAt(10), imei);
        report(imei, System.currentTimeMillis() - 1000, "speed", "0", "odometer", "3000", "lat", String.valueOf(gps.latitude),
                "lng", String.valueOf(gps.longitude));
        leave(logIn(phone));
        MainHomePageActivity home = open(MainHomePageActivity.class);
        pullDown(home.findViewById(R.id.pullableScrollView));
        return home;
    }

    private static void showsText(final Activity screen, final int id, final String text) throws Exception {
        waitFor("\"" + text + "\"", new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(screen, id));
            }
        });
    }

    @Test
    public void findsMyCarOnTheMap() throws Exception {
        MainHomePageActivity home = carParkedAt("13900700001", gpsNorthOfThePhone(0.01));
        showsText(home, R.id.tvBetweenPeopleAndCarDistance, "距我:1.1km");
        click(home, R.id.tvBetweenPeopleAndCarDistance);
        final Activity map = next(home);
        assertTrue(map instanceof SearchCarMapViewActivity);
        waitFor("the car's address", new Callable<Boolean>() {
            public Boolean call() {
                return text(map, R.id.tvCarAddress).startsWith("车的位置：上海市");
            }
        });
        assertEquals("距我:1.1km", text(map, R.id.tvDistance));
        assertTrue(text(map, R.id.tvPeopleAddress).startsWith("我的位置：上海市"));
    }

    @Test
    public void theCarActivityPageShowsTheFiguresNow() throws Exception {
        signUp("13900700002");
        String token = token("13900700002");
        identityApproved(token);
        carWithBox(token, "A70002", "860000000700002");
        long now = System.currentTimeMillis();
        report("860000000700002", now - 2000, "speed", "30", "odometer", "100", "fuelused", "10");
        report("860000000700002", now - 1000, "speed", "42", "odometer", "102.5", "fuelused", "10.2");
        leave(logIn("13900700002"));
        leave(open(MainHomePageActivity.class)); // the home page picks the car shown
        // Nothing in the app opens this page; it is opened as the system would.
        CarActivityActivity page = open(CarActivityActivity.class);
        showsText(page, R.id.tvCheKuangKilometer, "2.5");
        showsText(page, R.id.tvCheKuangFuelConsumption, "8");
        showsText(page, R.id.tvCheKuangCarVelocity, "42");
    }

    // ---- the rules the distance rests on ----

    @Test
    public void aCarNearbyIsMeasuredInMetres() throws Exception {
        final MainHomePageActivity home = carParkedAt("13900700003", gpsNorthOfThePhone(0.002));
        waitFor("the distance", new Callable<Boolean>() {
            public Boolean call() {
                return text(home, R.id.tvBetweenPeopleAndCarDistance).matches("距我:2[12]\\d\\.\\dm");
            }
        });
    }
}
