/*
 * Checks the data service that the login starts: it uploads the phone's position, leaves the
 * position out when location permission is denied, fills the interest-tag table, and takes
 * broadcast requests only from holders of the app's permission. logInAndRunTheService signs up,
 * logs in, and then runs by hand the service the login queued. The tests read results from the
 * server profile or from the local tag table, polling because the service works asynchronously.
 */
package com.renterio.androids.activity;

import android.Manifest;
import android.app.Service;
import android.content.Intent;

import com.renterio.androids.AppCommon;
import com.renterio.androids.AppTestBase;
import com.renterio.androids.HttpApi;
import com.renterio.androids.database.DbInterestTagList;
import com.renterio.androids.dto.database.InterestTagListDto;
import com.renterio.androids.utils.UserInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The data service the login starts (DatabaseDataRequestService) — the phone's position goes up (obtainloc) and
 * the interest-tag table is filled from the server (tag).
 */
public class DataServiceTest extends AppTestBase {

    @Before
    public void freshInstall() throws Exception {
        freshProcess();
    }

    @After
    public void backToTheDefaultPosition() {
        // The tests set a position through this property; clearing it after each test keeps a set
        // position from reaching later tests that expect the default.
        System.clearProperty("renterio.location");
    }

    /** Logs in; the system runs the service the login started. */
    private static void logInAndRunTheService(String phone) throws Exception {
        signUp(phone);
        logIn(phone);
        // Robolectric records started services instead of running them, so the test takes the
        // queued intent, checks that it names the data service, and drives that class through
        // create and one start command with flags 0 and start id 1.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.renterio.androids.service.DatabaseDataRequestService", started.getComponent().getClassName());
        Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                .create().startCommand(0, 1);
    }

    @Test
    public void uploadsThePhonesPosition() throws Exception {
        // The property holds latitude, then longitude.
        System.setProperty("renterio.location", "23.135336,113.270793"); // Guangzhou
        logInAndRunTheService("13800020091");
        // A city on the profile is the sign that the upload arrived.
        waitFor("my position on the server", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "广州".equals(serverProfile().optString("ud_city"));
            }
        });
        // The server stores longitude first, the reverse of the property. 113.270793 lies within
        // 0.02 of 113.26, and 23.135336 lies within 0.02 of 23.13.
        String[] lngLat = serverProfile().getString("ud_location").split(",");
        assertEquals(113.26, Double.parseDouble(lngLat[0]), 0.02);
        assertEquals(23.13, Double.parseDouble(lngLat[1]), 0.02);
    }

    @Test
    public void withoutTheLocationPermissionNothingGoesUp() throws Exception {
        // Both coarse and fine location are denied, so neither permission can supply a position.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        logInAndRunTheService("13800020092");
        // A filled tag table shows that the service has run; the 500 ms pause then gives any
        // upload time to land before its absence is asserted.
        waitFor("the tag table", new Callable<Boolean>() {
            public Boolean call() {
                return !DbInterestTagList.getInstance(null).getInterestTagListDtoList().isEmpty();
            }
        });
        Thread.sleep(500);
        assertFalse(serverProfile().has("ud_location"));
    }

    @Test
    public void fillsTheInterestTagTable() throws Exception {
        logInAndRunTheService("13800020093");
        waitFor("the tag table", new Callable<Boolean>() {
            public Boolean call() {
                return !DbInterestTagList.getInstance(null).getInterestTagListDtoList().isEmpty();
            }
        });
        List<String> groups = new ArrayList<String>();
        for (InterestTagListDto group : DbInterestTagList.getInstance(null).getInterestTagListDtoList()) {
            groups.add(group.tName);
        }
        // Three top-level groups are expected. getTagChildList(1) returns the children of group 1,
        // of which there are five.
        assertEquals(3, groups.size());
        List<String> sports = new ArrayList<String>();
        for (InterestTagListDto tag : DbInterestTagList.getInstance(null).getTagChildList(1)) {
            sports.add(tag.tName);
        }
        assertTrue(sports.contains("跑步"));
        assertEquals(5, sports.size());
    }

    /**
     * The screens hand requests to the service by broadcast: only senders holding the app's own signature permission
     * reach it, and each request runs on the service's thread, without a thread of its own.
     */
    @Test
    public void broadcastRequestsComeFromTheAppAndRunOnTheServicesThread() throws Exception {
        logInAndRunTheService("13800020094");
        ShadowApplication.Wrapper receiver = null;
        // If several receivers carry the action, the last one registered is kept.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(AppCommon.API_BROADCASTRECEIVER_ACTION)) receiver = w;
        }
        assertNotNull(receiver);
        // The receiver is registered with this permission, so broadcasts from senders that lack it
        // are not delivered.
        assertEquals("com.renterio.androids.permission.API_BROADCAST", receiver.broadcastPermission);

        // Uses a real contacts request for the logged-in token, so the receiver has real work to
        // run.
        String contacts = HttpApi.getApiGetContacts(UserInfoUtils.getInstance(null).getUserInfoDto().info.accessToken);
        // Three broadcasts in a row: if each request started its own thread, those threads would
        // show up below.
        for (int i = 0; i < 3; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppCommon.API_BROADCASTRECEIVER_ACTION)
                    .putExtra(AppCommon.API_BROADCASTRECEIVER_BUNDLE_URL_KEY, contacts));
        }
        idle();
        // A thread whose name ends with the receiver's class name would mean that a request ran
        // off the service's thread.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            assertFalse(t.getName(), t.getName().endsWith("$ApiBroadcastReceiver"));
        }
    }
}
