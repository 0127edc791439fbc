/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer, written for this project (the
 * SDK is not served by any registry). Keeps the application context, which the map stand-ins use
 * to read resources (BitmapDescriptorFactory.fromResource) as the SDK does.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /** The context given to {@link #initialize}, or null before it. */
    public static Context getContext() {
        return context;
    }
}
