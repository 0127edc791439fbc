/*
 * Runs one Bluetooth RFCOMM client connection on its own thread. The constructor creates a socket
 * to the device for the given UUID. run() cancels discovery, connects, and hands the socket to a
 * ReadThread. Any exception is posted to the handler as BLUETOOTH_CONNECT_TO_SERVER with obj
 * false. sendMessageToServer writes to that same socket, and interrupt closes it and stops the
 * reader, so socket is null if creation failed or after interrupt.
 */
package com.renterio.androids.utils.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renterio.androids.utils.LogUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙链接客户端
 *
 */
public class BluetoothConnectClintThread extends Thread {
    private BluetoothSocket socket;
    private BluetoothDevice device;
    private Context context;
    private Handler handler;
    private ReadThread readThread;

    public BluetoothConnectClintThread(Context context, BluetoothDevice device, UUID connectUUID, Handler handler) {
        try {
            this.context = context;
            this.device = device;
            this.handler = handler;
            // If this throws, the exception is only printed and socket stays null. run() then
            // fails on connect with a NullPointerException, and the catch reports it as an
            // ordinary connect failure.
            this.socket = device.createRfcommSocketToServiceRecord(connectUUID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            //关闭蓝牙设备的周围蓝牙设备搜索
            BluetoothUtils.getInstance(context).closeBluetoothDiscovery();
            //开始连接服务端
            this.socket.connect();
            //判断客户端是否连接成功
            if (!socket.isConnected()) {
                //如果连接失败则通知handler执行客户端失败的操作代码
                Message msg = Message.obtain();
                // BluetoothUtils' handler reads obj as Boolean, so it must be a Boolean. On false
                // it retries connectToBluetoothForMacAdress with its stored address.
                msg.what = BluetoothUtils.BLUETOOTH_CONNECT_TO_SERVER;
                msg.obj = false;
                handler.sendMessage(msg);
            }
            //开辟线程去循环读取服务端推送的消息
            this.readThread = new ReadThread(this.socket, 1);
            this.readThread.start();
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.what = BluetoothUtils.BLUETOOTH_CONNECT_TO_SERVER;
            msg.obj = false;
            handler.sendMessage(msg);
        }
    }

    /**
     * 发送蓝牙消息到服务端
     *
     * @param msg 字节类型的消息
     * @return boolean true:表示消息发送成功 false:表示操作失败
     */
    public boolean sendMessageToServer(byte[] msg) {
        boolean isSendMsgSuccess = false; //消息推送到服务端的结果
        if (this.socket == null) {
            LogUtils.logE(getClass().getName(), "请先创建并启动该线程");
        } else {
            // The check on state NEW matters because starting a Thread twice throws
            // IllegalThreadStateException. The write below runs at once and does not wait for the
            // connect, so the result depends on the socket state at that moment.
            if (!socket.isConnected() && getState() == Thread.State.NEW) {
                //如果本地连接没有成功且当前线程尚未启动则启动当前线程
                this.start();
            }
            try {
                socket.getOutputStream().write(msg);
                isSendMsgSuccess = true;
            } catch (IOException e) {
                LogUtils.logE(getClass().getName(), "消息发送失败");
            }
        }
        return isSendMsgSuccess;
    }

    /**
     * 结束链接服务端的线程,结束读取线程ReadThread,断开与服务端的链接
     */
    @Override
    public void interrupt() {
        // Closing the socket makes a connect() still blocked in run() throw, which lands in run's
        // catch. Nulling the fields lets a second interrupt skip the close calls.
        super.interrupt();
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (readThread != null) {
                readThread.interrupt();
                readThread = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
