package com.renterio.androids.utils.baiduUtils;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.renterio.androids.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Baidu POI search around a point (the places offered when posting a dynamic).
 */
public class PoiSearchUtils {
    private static final String TAG = "PoiSearchUtils";
    /** Radius of the nearby search in metres. */
    public static final int NEARBY_RADIUS = 3000;
    /** Results asked for per keyword and page. */
    public static final int PAGE_CAPACITY = 10;

    private static PoiSearchUtils poiSearchUtils;

    private PoiSearchUtils() {
    }

    public static synchronized PoiSearchUtils getIntance(Context context) {
        if (poiSearchUtils == null) {
            poiSearchUtils = new PoiSearchUtils();
        }
        return poiSearchUtils;
    }

    /** Receives all places found by one nearbySearch, on the main thread. */
    public abstract static class NearbyOnGetPoiSearchResultListener {
        public abstract void onResult(List<PoiInfo> poiInfoList);
    }

    /**
     * 附近检索: searches each keyword in turn around latLng (page counted from 1) and hands the
     * places found, each once, to the listener when the last keyword has been answered; an empty
     * list when nothing was found.
     */
    public void nearbySearch(int page, String[] keywords, LatLng latLng, NearbyOnGetPoiSearchResultListener listener) {
        String[] keys = keywords == null ? new String[0] : keywords.clone();
        new NearbySearch(Math.max(0, page - 1), keys, latLng, listener).next();
    }

    /** One nearby search over several keywords, run one keyword after the other. */
    private static final class NearbySearch implements OnGetPoiSearchResultListener {
        private final int pageNum;
        private final String[] keywords;
        private final LatLng center;
        private final NearbyOnGetPoiSearchResultListener listener;
        private final PoiSearch poiSearch = PoiSearch.newInstance();
        private final List<PoiInfo> found = new ArrayList<PoiInfo>();
        private final Set<String> seen = new HashSet<String>();
        private int index = 0;

        NearbySearch(int pageNum, String[] keywords, LatLng center, NearbyOnGetPoiSearchResultListener listener) {
            this.pageNum = pageNum;
            this.keywords = keywords;
            this.center = center;
            this.listener = listener;
            poiSearch.setOnGetPoiSearchResultListener(this);
        }

        void next() {
            while (index < keywords.length) {
                String keyword = keywords[index++];
                boolean sent = poiSearch.searchNearby(new PoiNearbySearchOption()
                        .keyword(keyword).location(center).radius(NEARBY_RADIUS)
                        .pageNum(pageNum).pageCapacity(PAGE_CAPACITY));
                if (sent) {
                    return; // continues in onGetPoiResult
                }
                LogUtils.logE(TAG, "nearby search for " + keyword + " not sent");
            }
            poiSearch.destroy();
            if (listener != null) {
                listener.onResult(found);
            }
        }

        @Override
        public void onGetPoiResult(PoiResult result) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllPoi() != null) {
                for (PoiInfo info : result.getAllPoi()) {
                    String key = info.uid != null ? info.uid : info.name + "@" + info.location;
                    if (seen.add(key)) {
                        found.add(info);
                    }
                }
            }
            next();
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
        }
    }
}
