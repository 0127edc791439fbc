/*
 * Builds the custom JPush message permission name by appending a suffix to the application id.
 */
package com.renterio.androids;

/**
 * 自定义JPush广播权限
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = BuildConfig.APPLICATION_ID+".permission.JPUSH_MESSAGE";
    }
}
