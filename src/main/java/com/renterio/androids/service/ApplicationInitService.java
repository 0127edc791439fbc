/*
 * Runs the app's startup SDK setup off the main thread. start() sends an intent carrying the
 * service's own action. On the IntentService worker thread, onHandleIntent then initializes Baidu
 * Maps, ShareSDK and JPush in that order. A null intent or one with any other action does nothing.
 */
package com.renterio.androids.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.renterio.androids.MyApplication;

/**
 * 功能描述 ： 应用启动时执行初始化的服务
 */
public class ApplicationInitService extends IntentService {

	// 服务的Action 初始化软件服务
	private static final String ACTION_INIT_WHEN_APP_CREATE = "com.ve-link.android.service.action.INIT";

	public ApplicationInitService() {
		super("ApplicationInitService");
	}

	/**
	 * 该方法向外部的活动们提供启动当前服务的方法(Activity)
	 * @param context
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, ApplicationInitService.class);
		// onHandleIntent checks this action, so an intent started without it skips all setup.
		intent.setAction(ACTION_INIT_WHEN_APP_CREATE);
		context.startService(intent);
	}

	/**
	 * 执行操作
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_INIT_WHEN_APP_CREATE.equals(action)) {

				// 百度地图
				SDKInitializer.initialize(getApplicationContext());
				// 初始化ShareSDK相关
				ShareSDK.initSDK(getApplicationContext(), MyApplication.getAssetsShareSDKAppkey());
				ShareSDK.initSDK(getApplicationContext()); // 初始化
				// 极光推送
				JPushInterface.setDebugMode(true);
				JPushInterface.init(getApplicationContext());
				JPushInterface.setPushTime(getApplicationContext(), null, 19, 19);
			}
		}
	}
}
