/*
 * Adapts ShareSDK's PlatformActionListener into three abstract login callbacks. Each ShareSDK
 * callback records its arguments in fields and, only for ACTION_USER_INFOR, packs the platform,
 * the action and the result or error into a Message for handler1, which then calls onLoginSuccess,
 * onLoginError or onLoginCancel. Because handler1 is built with the no-argument Handler
 * constructor, those subclass methods run on the looper of the thread that constructed the
 * listener. That thread must therefore have a Looper, such as the main thread.
 */
package com.renterio.androids.interfaces_abstract;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public abstract class OtherLoginCallbackListener implements
		PlatformActionListener {
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		this.plat = plat;
		this.action = action;
		this.res = res;
		// Other actions only update the fields and reach no subclass method.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.arg2 = action;
			// Platform and result travel together in one array because a Message has a single obj
			// slot; arg2 carries the action.
			msg.obj = new Object[] { plat, res };
			handler1.sendMessage(msg);
		}
	}

	private Platform plat;
	private int action;
	private HashMap<String, Object> res;

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		this.plat = plat;
		this.action = action;
		this.t = t;
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_ERROR;
			msg.arg2 = action;
			msg.obj = new Object[] { plat, t };
			handler1.sendMessage(msg);
		}
		// This runs for every action, not only the user-info one, so each error is printed.
		t.printStackTrace();
	}

	private Throwable t;

	@Override
	public void onCancel(Platform plat, int action) {
		this.plat = plat;
		this.action = action;
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_CANCEL;
			msg.arg2 = action;
			// Cancel has no payload, so the platform alone goes in obj and no array is needed.
			msg.obj = plat;
			handler1.sendMessage(msg);
		}
	}

	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// These reads use msg.obj and msg.arg2, so a later callback that arrives before
			// this message runs does not change what the subclass receives.
			switch (msg.what) {
			case MSG_AUTH_COMPLETE: {
				Object[] objs = (Object[]) msg.obj;
				onLoginSuccess((Platform) objs[0], msg.arg2, (HashMap<String, Object>) objs[1]);
				break;
			}
			case MSG_AUTH_ERROR:
				onLoginError((Platform) ((Object[]) msg.obj)[0], msg.arg2, (Throwable) ((Object[]) msg.obj)[1]);
				break;
			case MSG_AUTH_CANCEL:
				onLoginCancel((Platform) msg.obj, msg.arg2);
				break;
			}
		}
	};

	public abstract void onLoginSuccess(Platform plat, int action, HashMap<String, Object> res);

	public abstract void onLoginError(Platform plat, int action, Throwable t);

	public abstract void onLoginCancel(Platform plat, int action);

}
