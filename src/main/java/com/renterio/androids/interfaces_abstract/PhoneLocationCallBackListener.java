package com.renterio.androids.interfaces_abstract;

import com.renterio.androids.dto.PhoneLocationCallBackDto;

/**
 * Callback of PhoneLocationUtils.startBackgroundLocation: called on the main thread with each
 * position, already turned into a PhoneLocationCallBackDto (when no fix could be made, the last
 * stored position, or the app's fallback point). One level above
 * BaiduLocationFinishCallbackToUtilsListener, which hands the raw BDLocation to the utils.
 */
public abstract class PhoneLocationCallBackListener {

    /**
     * True (the default): one position is enough, locating stops after it unless the caller asked
     * for an interval. False: keep locating (e.g. live location sharing in a chat) until
     * PhoneLocationUtils.stopAllLocation().
     */
    private final boolean isStopLocation;

    public PhoneLocationCallBackListener() {
        this(true);
    }

    public PhoneLocationCallBackListener(boolean isStopLocation) {
        this.isStopLocation = isStopLocation;
    }

    public boolean isStopLocation() {
        return isStopLocation;
    }

    /** The position is ready. */
    public abstract void locationFinishCallBack(PhoneLocationCallBackDto phoneLocationCallBackDto);
}
