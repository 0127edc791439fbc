package com.renterio.androids.utils.baiduUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.renterio.androids.utils.LogUtils;

/**
 * Baidu map helpers: GPS to Baidu coordinates, moving a map to a point, and route planning in the
 * Baidu Maps app (or Baidu's web map when the app is not installed).
 */
public class BaiDuMapUtils {
    private static final String TAG = "BaiDuMapUtils";
    static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    private static BaiDuMapUtils baiDuMapUtils;
    private static Context context;

    /** Like BaiDuMapRadarUtils.getIntance, each call keeps the caller's context for the next route start. */
    public static synchronized BaiDuMapUtils getIntance(Context c) {
        context = c;
        if (baiDuMapUtils == null) {
            baiDuMapUtils = new BaiDuMapUtils();
        }
        return baiDuMapUtils;
    }

    private BaiDuMapUtils() {
    }

    /** A GPS (WGS84) point, such as the OBD box reports, in the Baidu coordinates the map draws; null for null. */
    public LatLng gpsLatlngToBaiduLatLng(LatLng gpsLatLng) {
        if (gpsLatLng == null) {
            return null;
        }
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(gpsLatLng).convert();
    }

    /** Centres the map on the point, keeping its zoom. */
    public void positionToLatLng(MapView mapView, LatLng latLng) {
        if (mapView == null || latLng == null) {
            return;
        }
        BaiDuMapRadarUtils.getIntance(context).moveToLocation(latLng, mapView.getMap());
    }

    /** Centres the map on the point at the zoom level given. */
    public void positionToLatLng(MapView mapView, LatLng latLng, int zoom) {
        if (mapView == null || latLng == null) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder().target(latLng).zoom(zoom);
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /** Opens a driving route from start to end (start null: from where the phone is). */
    public void startRoutePlanDriving(LatLng start, LatLng end, String startName, String endName) {
        startRoutePlan("driving", start, end, startName, endName);
    }

    /** Opens a walking route from start to end (start null: from where the phone is). */
    public void startRoutePlanWalking(LatLng start, LatLng end, String startName, String endName) {
        startRoutePlan("walking", start, end, startName, endName);
    }

    private void startRoutePlan(String mode, LatLng start, LatLng end, String startName, String endName) {
        if (context == null || end == null) {
            return;
        }
        boolean appInstalled = isBaiduMapInstalled();
        StringBuilder query = new StringBuilder();
        if (start != null) {
            query.append("origin=").append(point(start, startName)).append('&');
        }
        query.append("destination=").append(point(end, endName))
                .append("&coord_type=bd09ll&mode=").append(mode)
                .append("&src=").append(Uri.encode(context.getPackageName()));
        String uri = appInstalled
                ? "baidumap://map/direction?" + query
                : "http://api.map.baidu.com/direction?" + query + "&output=html";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (appInstalled) {
            intent.setPackage(BAIDU_MAP_PACKAGE);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            LogUtils.logE(TAG, "no app to show the route: " + e.getMessage());
        }
    }

    /** "latlng:lat,lng|name:NAME" with the name encoded; the name is left out when empty. */
    private static String point(LatLng latLng, String name) {
        String p = "latlng:" + latLng.latitude + "," + latLng.longitude;
        if (name != null && !name.trim().isEmpty()) {
            p += "|name:" + Uri.encode(name.trim());
        }
        return p;
    }

    private boolean isBaiduMapInstalled() {
        try {
            context.getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
