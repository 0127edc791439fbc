/*
 * Checks whether the mobile or Wi-Fi network is connected when the broadcast arrives. If either
 * one is, it calls ChatUtils' loginOpenFile; if neither is, it shows a short toast.
 */
package com.renterio.androids.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renterio.androids.R;
import com.renterio.androids.utils.ChatUtils;
import com.renterio.androids.utils.DialogUtils;

/**
 * 网络也变化广播
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 判断网络可用性
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiinfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 设备不支持的网络类型返回null
		boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
		boolean wifiConnected = wifiinfo != null && wifiinfo.isConnected();
		// When both networks are connected, both branches run, so loginOpenFile is called twice.
		if (mobileConnected || wifiConnected) {
			if (wifiConnected) {
				ChatUtils.getInstance(context).loginOpenFile();
			}
			if (mobileConnected) {
				ChatUtils.getInstance(context).loginOpenFile();
			}
		} else {
			DialogUtils.showToastShort(context, R.string.toast_hint_into_network_not_connection);
		}
	}
}
