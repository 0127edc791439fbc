/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocationListener, written for this
 * project (the SDK is not served by any registry).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
