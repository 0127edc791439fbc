/*
 * Checks two services that do real work under Robolectric. DistanceUtil must give great-circle
 * distances in metres. RadarSearchManager, after several users upload positions, must answer a
 * nearby search through its listener with only the other users inside the radius, nearest first.
 * The manager is a shared singleton holding the current user ID, so the radar test clears every
 * user it uploaded and destroys the manager at the end.
 */
package com.baidu.mapapi;

import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.radar.RadarNearbyInfo;
import com.baidu.mapapi.radar.RadarNearbyResult;
import com.baidu.mapapi.radar.RadarNearbySearchOption;
import com.baidu.mapapi.radar.RadarSearchError;
import com.baidu.mapapi.radar.RadarSearchListener;
import com.baidu.mapapi.radar.RadarSearchManager;
import com.baidu.mapapi.radar.RadarUploadInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Baidu stand-ins that do real work: distance and the radar's nearby search. */
@RunWith(RobolectricTestRunner.class)
public class StandInWorkTest {

    /**
     * The tolerances, 3 km on the long distance and 0.5 m on the short one, allow for the Earth
     * radius the implementation uses.
     */
    @Test
    public void distanceIsTheGreatCircleInMetres() {
        // Tiananmen to People's Square, Shanghai: about 1068 km.
        assertEquals(1068000, DistanceUtil.getDistance(new LatLng(39.9087, 116.3975), new LatLng(31.2304, 121.4737)), 3000);
        // A thousandth of a degree of latitude: about 111 m (the screens switch to km from 1000 m).
        assertEquals(111.2, DistanceUtil.getDistance(new LatLng(30, 120), new LatLng(30.001, 120)), 0.5);
    }

    @Test
    public void radarAnswersTheOthersWithinTheRadiusNearestFirst() {
        RadarSearchManager radar = RadarSearchManager.getInstance();
        final List<RadarNearbyResult> answers = new ArrayList<>();
        // Only the nearby results are collected; the upload and clear callbacks are ignored.
        RadarSearchListener listener = new RadarSearchListener() {
            public void onGetNearbyInfoList(RadarNearbyResult result, RadarSearchError error) {
                answers.add(result);
            }

            public void onGetUploadState(RadarSearchError error) {
            }

            public void onGetClearInfoState(RadarSearchError error) {
            }
        };
        radar.addNearbyInfoListener(listener);
        String[] users = {"r-me", "r-far", "r-near", "r-out"};
        double[] latitudes = {0.5, 0.51, 0.501, 0.6}; // 0, ~1112 m, ~111 m and ~11 km north of me
        try {
            for (int i = 0; i < users.length; i++) {
                // Each upload is made after switching to that user's ID.
                radar.setUserID(users[i]);
                RadarUploadInfo info = new RadarUploadInfo();
                info.pt = new LatLng(latitudes[i], 0.5);
                info.comments = users[i];
                radar.uploadInfoRequest(info);
            }
            radar.setUserID("r-me");
            // Searching as r-me with a 2000 m radius leaves out r-out and, as the expected list
            // shows, r-me itself.
            radar.nearbyInfoRequest(new RadarNearbySearchOption().centerPt(new LatLng(0.5, 0.5)).radius(2000).pageNum(0).pageCapacity(10));
            // The answer is posted to the main looper, so it must be run before the asserts.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, answers.size());
            List<String> found = new ArrayList<>();
            for (RadarNearbyInfo info : answers.get(0).infoList) {
                found.add(info.userID + "@" + info.distance);
            }
            // Distances come back in whole metres, sorted nearest first.
            assertEquals("[r-near@111, r-far@1112]", found.toString());
        } finally {
            // Each user's info is cleared under that user's own ID, and idling afterwards runs any
            // work still posted.
            for (String user : users) {
                radar.setUserID(user);
                radar.clearUserInfo();
            }
            radar.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
