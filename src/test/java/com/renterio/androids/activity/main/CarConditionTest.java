package com.renterio.androids.activity.main;

import android.view.View;

import com.renterio.androids.R;
import com.renterio.androids.activity.CarTestBase;
import com.renterio.androids.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The home page's car condition for a user whose car has a bound box — the car picker, fuel, speed and
 * mileage now (from the box's reports), the safe-driving tasks and the rankings strip.
 */
public class CarConditionTest extends CarTestBase {

    /** A short drive the box reports, ending now: 6.5 km, 0.52 l (8 l/100km), now at 48 km/h. */
    private static void drive(String imei, double odometer, double fuel) {
        long now = System.currentTimeMillis();
        report(imei, now - 3000, "speed", "0", "odometer", String.valueOf(odometer), "fuelused", String.valueOf(fuel), "tank", "40");
        report(imei, now - 2000, "speed", "60", "odometer", String.valueOf(odometer + 3), "fuelused", String.valueOf(fuel + 0.3));
        report(imei, now - 1000, "speed", "48", "odometer", String.valueOf(odometer + 6.5), "fuelused", String.valueOf(fuel + 0.52));
    }

    /**
     * The home page, pulled down once: the panel's first refresh runs in onResume, before the page is on the screen,
     * and finds the panel not shown, so the figures come with the page's 15-second cycle or a pull-down.
     */
    private static MainHomePageActivity home() {
        MainHomePageActivity home = open(MainHomePageActivity.class);
        pullDown(home.findViewById(R.id.pullableScrollView));
        return home;
    }

    private static void showsMileage(final MainHomePageActivity home, final String km) throws Exception {
        waitFor("the mileage " + km, new Callable<Boolean>() {
            public Boolean call() {
                return km.equals(text(home, R.id.tvCheKuangKilometer));
            }
        });
    }

    /** Waits until the panel shows today's mileage, fuel consumption and the speed now. */
    private static void showsFigures(final MainHomePageActivity home, final String km, final String fuel, final String speed)
            throws Exception {
        waitFor("the figures " + km + " km, " + fuel + " l/100km, " + speed + " km/h", new Callable<Boolean>() {
            public Boolean call() {
                return km.equals(text(home, R.id.tvCheKuangKilometer)) && fuel.equals(text(home, R.id.tvCheKuangFuelConsumption))
                        && speed.equals(text(home, R.id.tvCheKuangCarVelocity));
            }
        });
    }

    @Test
    public void showsTheBoundCarsConditionTasksAndRankings() throws Exception {
        signUp("13900400001");
        String token = token("13900400001");
        identityApproved(token);
        carWithBox(token, "A40001", "860000000400001");
        drive("860000000400001", 1000, 50);
        leave(logIn("13900400001"));
        MainHomePageActivity home = home();
        showsFigures(home, "6.5", "8", "48");
        assertEquals("奥迪", text(home, R.id.tvCheKuangCarBrandName));
        shows(home, "每日安全驾驶");
        shows(home, "车友0001");
    }

    @Test
    public void theCarPickerSwitchesToAnotherCarWithABox() throws Exception {
        signUp("13900400002");
        String token = token("13900400002");
        identityApproved(token);
        carWithBox(token, "A40002", "860000000400002");
        drive("860000000400002", 2000, 80);
        report("860000000400002", System.currentTimeMillis() - 500, "speed", "30", "odometer", "2012.3");
        int bmw = car(token, "A40003", "2", "宝马", "201", "宝马3系", "20101", "2020款 325Li M运动套装");
        licenceApproved(token, bmw);
        bound(token, bmw, "860000000400003");
        drive("860000000400003", 500, 10);
        leave(logIn("13900400002"));
        MainHomePageActivity home = home();
        showsMileage(home, "6.5");
        assertEquals("宝马", text(home, R.id.tvCheKuangCarBrandName));
        click(home, R.id.imgCheKuangCarChangeSelect);
        tap(popup(), "奥迪A4L");
        showsFigures(home, "12.3", "4.2", "30");
        assertEquals("奥迪", text(home, R.id.tvCheKuangCarBrandName));
    }

    // ---- the rules the panel rests on ----

    @Test
    public void aCarWithoutABoxCannotBePicked() throws Exception {
        signUp("13900400003");
        String token = token("13900400003");
        identityApproved(token);
        int plain = car(token, "A40004", "2", "宝马", "201", "宝马3系", "20101", "2020款 325Li M运动套装");
        licenceApproved(token, plain);
        carWithBox(token, "A40005", "860000000400005");
        drive("860000000400005", 100, 5);
        leave(logIn("13900400003"));
        MainHomePageActivity home = home();
        showsMileage(home, "6.5");
        click(home, R.id.imgCheKuangCarChangeSelect);
        tap(popup(), "宝马3系");
        assertEquals("车辆未绑定OBD", ShadowToast.getTextOfLatestToast());
        assertEquals("奥迪", text(home, R.id.tvCheKuangCarBrandName));
    }

    /** A car the server got after the login, not through the garage screen: the home page finds no car here and fetches it. */
    @Test
    public void aCarAddedAfterTheLogInIsFetchedAndShown() throws Exception {
        signUp("13900400005");
        identityApproved(token("13900400005"));
        leave(logIn("13900400005"));
        carWithBox(UserInfoUtils.getInstance(null).getUserInfoDto().info.accessToken, "A40007", "860000000400007");
        final MainHomePageActivity home = open(MainHomePageActivity.class);
        waitFor("the fetched car", new Callable<Boolean>() {
            public Boolean call() {
                return "奥迪".equals(text(home, R.id.tvCheKuangCarBrandName));
            }
        });
    }

    @Test
    public void withoutAnApprovedIdentityThePanelStaysHidden() throws Exception {
        signUp("13900400004");
        String token = token("13900400004");
        int ugId = car(token, "A40006");
        licenceApproved(token, ugId);
        leave(logIn("13900400004"));
        final MainHomePageActivity home = home();
        waitFor("the tasks", new Callable<Boolean>() {
            public Boolean call() {
                return find(screen(home), "每日安全驾驶") != null;
            }
        });
        assertEquals(View.GONE, home.findViewById(R.id.plnCheKuang).getVisibility());
    }
}
