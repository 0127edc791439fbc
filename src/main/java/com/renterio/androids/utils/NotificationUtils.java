/*
 * Each instance is bound to one notification id and posts or clears notifications through the
 * system NotificationManager. On Android 8.0 and later, normal_notification creates the message
 * channel when it is first needed. It builds a notification that cancels itself when tapped. When
 * an intent is given, it wraps it in a PendingIntent keyed by the same id.
 */
package com.renterio.androids.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * 通知栏工具：每个会话（对方用户 id，系统消息为 -1）对应一个通知 id，
 * 同一会话的新消息替换旧通知，进入会话后按 id 清除
 */
public class NotificationUtils {

	/** 通知渠道（Android 8.0 起需要） */
	public static final String CHANNEL_ID = "yudao_message";
	private static final String CHANNEL_NAME = "消息通知";

	private final Context context;
	private final NotificationManager notificationManager;
	/** 本通知的 id */
	private final int notificationId;

	/**
	 * @param notificationId 通知 id（会话对方的用户 id，系统消息为 -1），null 时为 0
	 */
	public NotificationUtils(Context context, Integer notificationId) {
		// The application context is kept so an instance does not hold an Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.notificationId = notificationId != null ? notificationId : 0;
		this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 显示普通通知，点击后打开 intent 指向的页面
	 *
	 * @param intent    点击通知打开的页面
	 * @param smallIcon 状态栏小图标资源
	 * @param largeIcon 大图标，可为 null
	 * @param title     标题
	 * @param content   内容，可为 null
	 */
	public void normal_notification(Intent intent, int smallIcon, Bitmap largeIcon, String title, String content) {
		if (notificationManager == null) return;
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel is created only when missing; later calls reuse the existing channel and
			// any settings the user changed.
			if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
				notificationManager.createNotificationChannel(
						new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
			// Below 8.0, sound, vibration and lights come from DEFAULT_ALL; from 8.0 the channel
			// importance governs them.
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		builder.setSmallIcon(smallIcon)
				.setContentTitle(title)
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		if (content != null) builder.setContentText(content);
		if (largeIcon != null) builder.setLargeIcon(largeIcon);
		if (intent != null) {
			// 从通知栏（非 Activity 环境）打开页面需要新任务栈
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Using the notification id as request code gives each conversation its own
			// PendingIntent. UPDATE_CURRENT refreshes the extras when the same conversation posts
			// again.
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			// FLAG_IMMUTABLE exists only from API 23, hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
			builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, flags));
		}
		// Posting with an id already shown replaces that notification instead of adding another.
		notificationManager.notify(notificationId, builder.build());
	}

	/** 清除本应用的全部通知 */
	public void clear() {
		if (notificationManager != null) notificationManager.cancelAll();
	}

	/** 清除指定 id 的通知，null 时忽略 */
	public void clear(Integer notificationId) {
		if (notificationManager != null && notificationId != null) notificationManager.cancel(notificationId);
	}
}
