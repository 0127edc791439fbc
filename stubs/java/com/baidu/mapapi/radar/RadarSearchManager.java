/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.radar.RadarSearchManager, written for this
 * project (the SDK is not served by any registry). Small working replacement of Baidu's radar
 * service: uploaded positions are kept (in memory, per user id, for the whole process, across
 * manager instances) and a nearby search answers the other users within the radius of the centre
 * by real distance (DistanceUtil), nearest first, paged. Answers reach the listeners on the main
 * thread, as from the SDK.
 */
package com.baidu.mapapi.radar;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RadarSearchManager {
    /** User id used when none was set (the SDK then identifies the device). */
    public static final String DEFAULT_USER_ID = "device";
    /** The SDK does not upload automatically more often than this. */
    static final int MIN_AUTO_UPLOAD_INTERVAL_MS = 5000;

    /** What the service knows: user id -> last uploaded position. */
    private static final Map<String, RadarNearbyInfo> STORE = new LinkedHashMap<String, RadarNearbyInfo>();

    private static RadarSearchManager instance;

    private final List<RadarSearchListener> listeners = new CopyOnWriteArrayList<RadarSearchListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String userID;
    private Runnable autoUpload;

    private RadarSearchManager() {
    }

    public static synchronized RadarSearchManager getInstance() {
        if (instance == null) {
            instance = new RadarSearchManager();
        }
        return instance;
    }

    public void addNearbyInfoListener(RadarSearchListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNearbyInfoListener(RadarSearchListener listener) {
        listeners.remove(listener);
    }

    /** Sets who this device uploads as; null or empty means the device's own id. */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    private String currentUserId() {
        return userID == null || userID.isEmpty() ? DEFAULT_USER_ID : userID;
    }

    /** Uploads a position once; false (no request) when it has no point. */
    public boolean uploadInfoRequest(RadarUploadInfo info) {
        if (info == null || info.pt == null) {
            return false;
        }
        store(currentUserId(), info);
        notifyUpload(RadarSearchError.RADAR_NO_ERROR);
        return true;
    }

    private static void store(String user, RadarUploadInfo info) {
        RadarNearbyInfo stored = new RadarNearbyInfo();
        stored.userID = user;
        stored.pt = info.pt;
        stored.comments = info.comments;
        stored.timeStamp = new Date();
        synchronized (STORE) {
            STORE.put(user, stored);
        }
    }

    /**
     * Uploads what the callback gives now and then every interval (at least 5 s) until
     * stopUploadAuto; a callback answer without a point is skipped.
     */
    public void startUploadAuto(final RadarUploadInfoCallback callback, int intervalMs) {
        stopUploadAuto();
        if (callback == null) {
            return;
        }
        final long interval = Math.max(MIN_AUTO_UPLOAD_INTERVAL_MS, intervalMs);
        autoUpload = new Runnable() {
            @Override
            public void run() {
                if (autoUpload != this) {
                    return;
                }
                RadarUploadInfo info = callback.onUploadInfoCallback();
                if (info != null && info.pt != null) {
                    store(currentUserId(), info);
                    dispatchUpload(RadarSearchError.RADAR_NO_ERROR);
                }
                handler.postDelayed(this, interval);
            }
        };
        handler.post(autoUpload);
    }

    public void stopUploadAuto() {
        if (autoUpload != null) {
            handler.removeCallbacks(autoUpload);
            autoUpload = null;
        }
    }

    /** Removes this user's position from the service. */
    public boolean clearUserInfo() {
        RadarNearbyInfo removed;
        synchronized (STORE) {
            removed = STORE.remove(currentUserId());
        }
        final RadarSearchError error = removed != null ? RadarSearchError.RADAR_NO_ERROR : RadarSearchError.RADAR_USERID_NOT_EXIST;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (RadarSearchListener l : listeners) {
                    l.onGetClearInfoState(error);
                }
            }
        });
        return true;
    }

    /** Searches the other users around the centre; false (no request) when the option has no centre. */
    public boolean nearbyInfoRequest(RadarNearbySearchOption option) {
        if (option == null || option.centerPt == null) {
            return false;
        }
        final RadarNearbyResult result = search(currentUserId(), option);
        final RadarSearchError error = result.totalNum > 0 ? RadarSearchError.RADAR_NO_ERROR : RadarSearchError.RADAR_NO_RESULT;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (RadarSearchListener l : listeners) {
                    l.onGetNearbyInfoList(result, error);
                }
            }
        });
        return true;
    }

    static RadarNearbyResult search(String self, RadarNearbySearchOption option) {
        final LatLng center = option.centerPt;
        List<RadarNearbyInfo> found = new ArrayList<RadarNearbyInfo>();
        synchronized (STORE) {
            for (RadarNearbyInfo stored : STORE.values()) {
                if (stored.userID.equals(self)) {
                    continue;
                }
                double d = DistanceUtil.getDistance(center, stored.pt);
                if (d <= option.radius) {
                    RadarNearbyInfo info = new RadarNearbyInfo();
                    info.userID = stored.userID;
                    info.pt = stored.pt;
                    info.comments = stored.comments;
                    info.timeStamp = stored.timeStamp;
                    info.distance = (int) Math.round(d);
                    found.add(info);
                }
            }
        }
        Collections.sort(found, new Comparator<RadarNearbyInfo>() {
            @Override
            public int compare(RadarNearbyInfo a, RadarNearbyInfo b) {
                return a.distance - b.distance;
            }
        });
        int capacity = Math.max(1, option.pageCapacity);
        int pageIndex = Math.max(0, option.pageNum);
        RadarNearbyResult result = new RadarNearbyResult();
        result.totalNum = found.size();
        result.pageNum = (found.size() + capacity - 1) / capacity;
        result.pageIndex = pageIndex;
        int from = pageIndex * capacity;
        if (from < found.size()) {
            result.infoList.addAll(found.subList(from, Math.min(found.size(), from + capacity)));
        }
        return result;
    }

    /** Stops automatic upload, drops the listeners and ends this manager; getInstance then makes a new one. */
    public void destroy() {
        stopUploadAuto();
        listeners.clear();
        synchronized (RadarSearchManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void notifyUpload(final RadarSearchError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchUpload(error);
            }
        });
    }

    private void dispatchUpload(RadarSearchError error) {
        for (RadarSearchListener l : listeners) {
            l.onGetUploadState(error);
        }
    }
}
