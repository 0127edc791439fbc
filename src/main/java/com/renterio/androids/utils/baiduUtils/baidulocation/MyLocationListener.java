package com.renterio.androids.utils.baiduUtils.baidulocation;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.renterio.androids.interfaces_abstract.BaiduLocationFinishCallbackToUtilsListener;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.baiduUtils.BaiDuMapRadarUtils;

/**
 * Baidu location listener registered on a LocationClient: hands each fix back to the utils class
 * that started locating. The type is one of AppCommon.startBackgroundBaiDuPositioning (1),
 * startBaiDuPositioning (2) and startBaiDuRadarPositioning (3): radar fixes go to
 * BaiDuMapRadarUtils.startBaiDuRadarPositioningCallBack, the others to the
 * BaiduLocationFinishCallbackToUtilsListener given (PhoneLocationUtils).
 */
public class MyLocationListener implements BDLocationListener {
    private static final String TAG = "MyLocationListener";

    private final BaiDuMapRadarUtils baiDuMapRadarUtils;
    private final BaiduLocationFinishCallbackToUtilsListener finishListener;
    private final int type;

    public MyLocationListener(BaiDuMapRadarUtils baiDuMapRadarUtils, int type) {
        this.baiDuMapRadarUtils = baiDuMapRadarUtils;
        this.finishListener = null;
        this.type = type;
    }

    public MyLocationListener(BaiduLocationFinishCallbackToUtilsListener finishListener, int type) {
        this.baiDuMapRadarUtils = null;
        this.finishListener = finishListener;
        this.type = type;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        LogUtils.logD(TAG, "type " + type + ": " + location);
        if (baiDuMapRadarUtils != null) {
            baiDuMapRadarUtils.startBaiDuRadarPositioningCallBack(location);
        }
        if (finishListener != null) {
            finishListener.finish(location);
        }
    }
}
