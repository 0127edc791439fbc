/*
 * Reads bytes the peer sends over an already connected Bluetooth socket and logs each chunk as
 * UTF-8 text. The thread name and log wording depend on the type: any value other than TYPE_SERVER
 * counts as the client side. The loop ends on interrupt, end of stream or an IOException.
 */
package com.renterio.androids.utils.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.renterio.androids.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 蓝牙消息读取线程：循环读取已连接 socket 推送过来的消息，直到线程被中断或连接断开
 */
public class ReadThread extends Thread {

	/** 服务端一侧的读取线程 */
	public static final int TYPE_SERVER = 0;

	private final BluetoothSocket socket;
	private final int type;

	/**
	 * @param socket 已连接的蓝牙 socket
	 * @param type   0：服务端，1：客户端
	 */
	public ReadThread(BluetoothSocket socket, int type) {
		this.socket = socket;
		this.type = type;
		setName(type == TYPE_SERVER ? "BluetoothServerReadThread" : "BluetoothClientReadThread");
	}

	@Override
	public void run() {
		if (socket == null) return;
		String tag = getName();
		// Each read takes at most 1024 bytes, so a longer message is logged in several parts.
		byte[] buffer = new byte[1024];
		try {
			InputStream inputStream = socket.getInputStream();
			int bytes;
			// read 阻塞直到有数据；连接关闭时抛出异常或返回 -1，循环结束
			while (!isInterrupted() && (bytes = inputStream.read(buffer)) != -1) {
				if (bytes > 0) {
					String message = new String(buffer, 0, bytes, "UTF-8");
					LogUtils.logD(tag, (type == TYPE_SERVER ? "收到客户端消息：" : "收到服务端消息：") + message);
				}
			}
		} catch (IOException e) {
			LogUtils.logE(tag, "蓝牙连接已断开：" + e.getMessage());
		}
	}
}
