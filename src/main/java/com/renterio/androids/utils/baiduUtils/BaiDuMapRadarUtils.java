/*
 * Wraps Baidu radar nearby search in one shared instance. start binds a MapView, registers
 * mRSListener and starts a LocationClient. Fixes reach startBaiDuRadarPositioningCallBack through
 * MyLocationListener, which stores the latest point in pt. The upload, continuous-upload and
 * nearby-search methods read pt, and each logs without sending anything while pt is still null.
 * Search results come back to mRSListener, which redraws the map with the user's own marker first
 * and then one marker per nearby entry. destoryRadarRes tears down the location client and radar
 * manager, and a later upload or search calls start again using the stored MapView.
 */
package com.renterio.androids.utils.baiduUtils;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.radar.RadarNearbyInfo;
import com.baidu.mapapi.radar.RadarNearbyResult;
import com.baidu.mapapi.radar.RadarNearbySearchOption;
import com.baidu.mapapi.radar.RadarSearchError;
import com.baidu.mapapi.radar.RadarSearchListener;
import com.baidu.mapapi.radar.RadarSearchManager;
import com.baidu.mapapi.radar.RadarUploadInfo;
import com.baidu.mapapi.radar.RadarUploadInfoCallback;
import com.renterio.androids.AppCommon;
import com.renterio.androids.R;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.baiduUtils.baidulocation.MyLocationListener;
import com.renterio.androids.utils.imageOptions.ImageUtils;

/**
 * 百度雷达搜索帮助类
 */
public class BaiDuMapRadarUtils {
    /**
     * Created lazily by getIntance and never cleared in this class, so every caller shares the
     * same radar state, including pt and the upload flags.
     */
    private static BaiDuMapRadarUtils baiDuMapRadarUtils;
    private static Context context;

    /**
     * Each call replaces the shared context, even though the instance is built only once, so later
     * ImageUtils and LocationClient calls use the application context of the most recent caller.
     */
    public static BaiDuMapRadarUtils getIntance(Context c) {
        context = c.getApplicationContext();
        if (baiDuMapRadarUtils == null) {
            baiDuMapRadarUtils = new BaiDuMapRadarUtils(c);
        }
        return baiDuMapRadarUtils;
    }


    private BaiDuMapRadarUtils(Context context) {
        BaiDuMapRadarUtils.context = context.getApplicationContext();
    }

    private BaiduMap mBaiduMap;
    private RadarSearchManager mManager;
    private LocationClient mLocClient;
    private MyLocationListener myLocationListener;
    /**
     * Kept so that upload and search can call start again after destoryRadarRes has set mManager
     * to null.
     */
    private MapView mapView;
    /**
     * Passed as is to setUserID in start; nothing in this class assigns it another value.
     */
    private String userID = null;
    private final String TAG = "BaiDuMapRadarUtils";

    /**
     * Must run once before any radar request can work. Each call creates a new listener and
     * LocationClient and overwrites the fields that held the previous ones.
     */
    public void start(MapView mapView) {
        // Hands the static instance to the listener; it is the same object as this once getIntance
        // has built it.
        myLocationListener = new MyLocationListener(baiDuMapRadarUtils, 3);

        mBaiduMap = mapView.getMap();
        this.mapView = mapView;

        //创建RadarSearchManager
        mManager = RadarSearchManager.getInstance();
        //添加雷达监听对象 --- Warning:建议在activity销毁之时，能够remove已经add的listener
        mManager.addNearbyInfoListener(mRSListener);
        //设置用户标识
        mManager.setUserID(userID);
        //初始化定位
        mLocClient = new LocationClient(context);
        //注册定位监听
        mLocClient.registerLocationListener(myLocationListener);
        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        // bd09ll coordinates are the system the Baidu map and radar expect, so pt can go straight
        // into markers and requests without conversion.
        option.setCoorType("bd09ll");
        option.setOpenGps(true); // 打开gps
        option.setAddrType("all");
        // The scan span from AppCommon controls how often fixes repeat, and therefore how often pt
        // is refreshed.
        option.setScanSpan(AppCommon.radar_location_time_interval);
        option.disableCache(true);// 禁止启用缓存定位
        mLocClient.setLocOption(option);
        //开始定位
        mLocClient.start();
    }

    /**
     * Only the first result callback that has a known pt recentres the map. Nothing here sets this
     * flag back to true, so the instance recentres only once.
     */
    private boolean moveToMyLocation = true;

    /**
     * 获取雷达回调
     */
    private RadarSearchListener mRSListener = new RadarSearchListener() {

        @Override
        public void onGetUploadState(RadarSearchError error) {
            if (error == RadarSearchError.RADAR_NO_ERROR) {// 上传成功
                LogUtils.logE(TAG, "单次上传位置成功");
            } else {// 上传失败
                LogUtils.logE(TAG, "单次上传位置失败");
            }
        }

        @Override
        public void onGetNearbyInfoList(RadarNearbyResult result,
                                        RadarSearchError error) {
            // 获取结果，显示覆盖物
            // 无论是否检索失败,都需要清除
            mBaiduMap.clear();
            // The own marker is drawn even when the search failed, as long as a fix exists,
            // because the clear above has already removed it.
            if (pt != null) {
                Bitmap imageSrc = BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher_app_logo).getBitmap();
                BitmapDescriptor bitmap = ImageUtils.getInstance(context).getCircleBitmap(imageSrc);
                MarkerOptions option = new MarkerOptions().position(pt).title(AppCommon.radar_comments).icon(bitmap);
                mBaiduMap.addOverlay(option);
                if (moveToMyLocation) {
                    moveToLocation(pt, mBaiduMap);
                    moveToMyLocation = false;
                }
            }
            // The result is read only on success, and on success infoList is indexed directly
            // without a null check.
            if (error == RadarSearchError.RADAR_NO_ERROR) {// 获取成功
                LogUtils.logE(TAG, "查询周边成功");
                for (int i = 0; i < result.infoList.size(); i++) {
                    RadarNearbyInfo info = result.infoList.get(i);
                    Bitmap imageSrc = BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher_app_logo).getBitmap();
                    BitmapDescriptor bitmap = ImageUtils.getInstance(context).getCircleBitmap(imageSrc);
                    // Each nearby user gets the same circular logo icon, titled with the comments
                    // text that user uploaded.
                    MarkerOptions option = new MarkerOptions().position(info.pt).title(info.comments).icon(bitmap);
                    mBaiduMap.addOverlay(option);
                }
            }
        }

        @Override
        public void onGetClearInfoState(RadarSearchError error) {
            if (error == RadarSearchError.RADAR_NO_ERROR) {
                LogUtils.logE(TAG, "清除位置成功");
            } else {
                LogUtils.logE(TAG, "清除位置失败");
            }
        }
    };


    /**
     * Set to true inside the upload callback, that is, when the SDK first asks for data, not when
     * startUploadAuto is called. A second click before that first callback therefore registers
     * auto upload again.
     */
    private boolean isUploadContinue = false;

    /**
     * 上传位置 - - 点击一次
     */
    public boolean uploadOnceClick() {
        boolean flag;
        if (pt == null) {
            flag = false;
            LogUtils.logE(TAG, "未获取到位置");
        } else {
            flag = true;
            // A non-null pt means a fix has already passed through start's map, so mapView is set
            // and restarting after destoryRadarRes works.
            if (mManager == null) {
                start(mapView);
            }
            RadarUploadInfo info = new RadarUploadInfo();
            info.comments = AppCommon.radar_comments;
            info.pt = pt;
            // 上传位置
            mManager.uploadInfoRequest(info);
        }
        return flag;
    }

    /**
     * 上传位置 - - 连续的
     */
    public boolean uploadContinueClick() {
        boolean flag;
        if (isUploadContinue == false) {
            if (pt == null) {
                flag = false;
                LogUtils.logE(TAG, "未获取到位置");
            } else {
                flag = true;
                if (mManager == null) {
                    start(mapView);
                }
                // 设置自动上传位置的回调函数
                mManager.startUploadAuto(new RadarUploadInfoCallback() {

                    @Override
                    public RadarUploadInfo onUploadInfoCallback() {
                        RadarUploadInfo info = new RadarUploadInfo();
                        info.comments = AppCommon.radar_comments;
                        // pt is read at each callback, so every automatic upload sends the newest
                        // fix rather than the one from the moment of the click.
                        info.pt = pt;
                        isUploadContinue = true;
                        return info;
                    }
                }, AppCommon.radar_uploadContinueClickIntervalTime);
            }
        } else {
            // Auto upload is already running, so this reports success without registering a second
            // callback.
            flag = true;
        }
        return flag;
    }

    /**
     * 停止上传位置
     */
    public void stopUploadContinueClick() {
        if (mManager != null) {
            mManager.stopUploadAuto();
        }
        // Reset even when mManager is null, so the next uploadContinueClick always starts a fresh
        // auto upload.
        isUploadContinue = false;
    }

    /**
     * 清除位置
     */
    public void clearInfoClick() {
        if (mManager != null) {
            // 清除位置信息
            mManager.clearUserInfo();
        }
    }

    /**
     * Unregisters the listener before stopping the client so no late fix updates pt. mLocClient
     * and pt are left as they are, so a later upload still sends the last known point.
     */
    public void destoryRadarRes() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myLocationListener);
            mLocClient.stop();
        }
        if (mManager != null) {
            // 移除监听
            mManager.removeNearbyInfoListener(mRSListener);
            // 清除用户信息
            mManager.clearUserInfo();
            // 销毁雷达搜索
            mManager.destroy();
            mManager = null;
        }
    }

    /**
     * 周边检索
     */
    public void searchAroundOtherApp() {
        if (mManager == null) {
            // Runs before the pt check and depends on mapView having been set by an earlier start;
            // if start has never run, mapView.getMap() is called on null.
            start(mapView);
        }
        if (pt == null) {
            LogUtils.logE(TAG, "未获取到位置");
            return;
        }
        // 周边
        RadarNearbySearchOption option = new RadarNearbySearchOption();
        option.centerPt(pt);
        // Page size, page index and radius all come from AppCommon, so a single request returns
        // only that one page of nearby users.
        option.pageCapacity(AppCommon.radar_pageResultItemCunt);
        option.pageNum(AppCommon.radar_pageIndex);
        option.radius(AppCommon.radar_radiu);
        mManager.nearbyInfoRequest(option);
    }

    /********************* 用定位信息 ********************/
    /**
     * 定位回调，由MyLocationListener调用
     */
    public void startBaiDuRadarPositioningCallBack(BDLocation location) {
        // Fixes that arrive before start has set mBaiduMap are dropped, and pt stays null.
        if (location != null && mBaiduMap != null) {
            // pt is updated first, so any upload or search issued after this fix uses the new
            // point.
            pt = new LatLng(location.getLatitude(), location.getLongitude());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            if (mBaiduMap != null) {
                mBaiduMap.setMyLocationData(locData);
            }
            //开始定位
            mLocClient.start();
        }
    }

    /********************* 通用用户信息 ********************/

    private LatLng pt;

    /********************* 通用界面信息 ********************/
    /*
    *
    * 移动地图到到我的位置
    *
    * */
    public void moveToLocation(LatLng ll, BaiduMap bdMap) {
        // Only the target is set, so the animation pans to the point and keeps the current zoom
        // and rotation.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll);
        bdMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
}
