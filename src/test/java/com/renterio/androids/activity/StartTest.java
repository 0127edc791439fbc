/*
 * Checks start-up navigation under Robolectric. On a first run the splash screen leads to the
 * welcome pager, and otherwise straight to the home page. A refused location permission ends the
 * welcome screen, a welcome page below Android 6 leaves no recording running, and the bottom tabs
 * move between the main screens. Each next screen is read with follow on the screen that started
 * it.
 */
package com.renterio.androids.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renterio.androids.AppTestBase;
import com.renterio.androids.R;
import com.renterio.androids.activity.loginAndRegist.LoginActivity;
import com.renterio.androids.activity.main.MainDiscoverActivity;
import com.renterio.androids.activity.main.MainHomePageActivity;
import com.renterio.androids.activity.main.MainServiceActivity;
import com.renterio.androids.utils.RecordUtils;
import com.renterio.androids.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: splash, the welcome pages on a first run, the home page, and the four bottom tabs. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTheWelcomePagesThenHome() throws Exception {
        // No isFirst flag has been stored yet, so the splash treats this as a first run.
        Activity welcome = follow(open(SplashActivity.class));
        assertTrue(welcome instanceof WelcomeActivity);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vpgWelcome);
        assertEquals(4, pager.getAdapter().getCount());
        // Pages 1 to 3 are visited in turn; the jump button stays hidden until the last page,
        // index 3, is current.
        for (int page = 1; page < 4; page++) {
            assertEquals(View.GONE, welcome.findViewById(R.id.btnJump).getVisibility());
            pager.setCurrentItem(page, false);
            idle();
        }
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btnJump).getVisibility());
        click(welcome, R.id.btnJump);
        assertTrue(follow(welcome) instanceof MainHomePageActivity);
        // Jumping also finishes the welcome screen, so going back does not return to it.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterRunGoesStraightHome() throws Exception {
        // With the flag stored as false, the welcome pages are skipped.
        SharedPrefUtils.putBoolean("isFirst", false);
        assertTrue(follow(open(SplashActivity.class)) instanceof MainHomePageActivity);
    }

    @Test
    public void refusedPermissionOnAWelcomePageLeavesTheApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WelcomeActivity welcome = open(WelcomeActivity.class);
        // The welcome screen asks for coarse location as soon as it opens.
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);
        welcome.onRequestPermissionsResult(shadowOf(welcome).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(welcome.isFinishing());
        // The default passed is false, so reading true means the flag is stored true and the
        // welcome pages are not marked as seen.
        assertTrue(SharedPrefUtils.getBoolean("isFirst", false));
    }

    /** Below Android 6 the microphone page records a moment to get the microphone, then stops: voice messages need it. */
    @Test
    public void theMicrophonePageBelowAndroid6StopsItsRecording() throws Exception {
        WelcomeActivity welcome = open(WelcomeActivity.class);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is set by reflection and restored in finally to keep
        // the fake level out of later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            ((ViewPager) welcome.findViewById(R.id.vpgWelcome)).setCurrentItem(2, false);
            idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The recording started to get the microphone must be stopped again.
        assertFalse(RecordUtils.getInstance(welcome).getWhetherRecord());
    }

    @Test
    public void bottomTabsSwitchScreens() throws Exception {
        MainHomePageActivity home = open(MainHomePageActivity.class);
        click(home, R.id.lnTab2);
        Activity discover = follow(home);
        assertTrue(discover instanceof MainDiscoverActivity);
        click(discover, R.id.lnTab3);
        Activity service = follow(discover);
        assertTrue(service instanceof MainServiceActivity);
        click(service, R.id.lnTab1);
        // Tab 1 on the service screen goes back to the home page.
        assertTrue(follow(service) instanceof MainHomePageActivity);
        // nobody is logged in: the user tab asks for a login first
        click(service, R.id.lnTab4);
        // follow on service now returns the latest screen it started, the login screen.
        assertTrue(follow(service) instanceof LoginActivity);
    }
}
