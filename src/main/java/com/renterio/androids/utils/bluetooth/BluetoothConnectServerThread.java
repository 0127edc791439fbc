/*
 * Runs the accepting side of one Bluetooth RFCOMM link on its own thread. The constructor
 * registers a listening socket named "btspp" under the UUID. run() blocks in accept until one
 * client arrives and passes that socket to a ReadThread. accept is called once, so each thread
 * serves a single client. Failures are posted to the handler as BLUETOOTH_CONNECT_TO_CLIENT with
 * obj false. sendMessageToClient writes to the accepted socket, and interrupt closes both sockets
 * and stops the reader.
 */
package com.renterio.androids.utils.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renterio.androids.utils.LogUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙链接服务端
 *
 */
public class BluetoothConnectServerThread extends Thread {
    public static final String PROTOCOL_SCHEME_L2CAP = "btl2cap";
    /**
     * Only this value is passed in this file, as the service name of the listening record.
     */
    public static final String PROTOCOL_SCHEME_RFCOMM = "btspp";
    public static final String PROTOCOL_SCHEME_BT_OBEX = "btgoep";
    public static final String PROTOCOL_SCHEME_TCP_OBEX = "tcpobex";
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothServerSocket serverSocket;
    private BluetoothSocket socket;
    private Context context;
    private Handler handler;
    private ReadThread readThread;

    public BluetoothConnectServerThread(Context context, BluetoothAdapter bluetoothAdapter, UUID connectUUID, Handler handler) {
        try {
            this.context = context;
            this.bluetoothAdapter = bluetoothAdapter;
            this.handler = handler;
            // If listening fails, serverSocket stays null and the exception is only printed. run()
            // then hits a NullPointerException on accept, which the catch reports as a failure.
            this.serverSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord(PROTOCOL_SCHEME_RFCOMM, connectUUID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void run() {
        super.run();
        // Closing serverSocket from interrupt makes a blocking accept throw. That ends up in the
        // catch below, so it is also posted as a failure message.
        try {
            //接受客户端连接请求，在有客户端连接进来之前阻塞
            this.socket = serverSocket.accept();
            //判断服务端是否连接成功
            if (!socket.isConnected()) {
                //如果连接失败则通知handler执行服务端失败的操作代码
                Message msg = Message.obtain();
                // BluetoothUtils' handler has an empty case for this value, so a server failure
                // triggers no retry and simply ends the thread.
                msg.what = BluetoothUtils.BLUETOOTH_CONNECT_TO_CLIENT;
                msg.obj = false;
                handler.sendMessage(msg);
            }
            //开辟线程去循环读取客户端推送的消息
            this.readThread = new ReadThread(this.socket, 0);
            this.readThread.start();
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.what = BluetoothUtils.BLUETOOTH_CONNECT_TO_CLIENT;
            msg.obj = false;
            handler.sendMessage(msg);
        }
    }

    /**
     * 发送蓝牙消息到客户端
     *
     * @param msg 字节类型的消息
     * @return boolean true:表示消息发送成功 false:表示操作失败
     */
    public boolean sendMessageToClient(byte[] msg) {
        boolean isSendMsgSuccess = false; //消息推送到客户端的结果
        // socket is assigned only when accept returns inside run(), so any call before a client
        // connects logs and returns false.
        if (this.socket == null) {
            LogUtils.logE(getClass().getName(), "请先创建并启动该线程");
        } else {
            if (!socket.isConnected() && getState() == Thread.State.NEW) {
                //如果本地连接没有成功则还需要重新启动当前线程
                this.start();
            }
            // A write IOException, such as one from a closed link, is logged, and false is
            // returned.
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
     * 结束连接客户端的线程,关闭客户端监听接口，结束读取线程ReadThread,断开本地与客户端的连接
     */
    @Override
    public void interrupt() {
        // The accepted socket is closed before the listening one, and the reader is interrupted
        // last. Nulling each field makes repeated calls skip what is already closed.
        super.interrupt();
        try {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.serverSocket != null) {
                this.serverSocket.close();
                this.serverSocket = null;
            }
            if (this.readThread != null) {
                this.readThread.interrupt();
                this.readThread = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
