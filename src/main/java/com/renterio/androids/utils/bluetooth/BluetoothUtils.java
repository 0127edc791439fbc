/*
 * Singleton over the device's default Bluetooth adapter. It fetches the adapter lazily, turns
 * Bluetooth on and off, and lists bonded and nearby devices through discovery broadcasts. It also
 * starts either a client or a server connection thread on one fixed UUID. Both threads report
 * failures to the shared handler. A client failure sets isToMacAdressSuccess false and reruns
 * connectToBluetoothForMacAdress with the stored macAdress, which then falls back to discovery.
 * The send methods use the thread fields directly, so the matching open method must run first.
 */
package com.renterio.androids.utils.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.renterio.androids.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙操作工具类.
 * 以工具类的模式只提供一套蓝牙连接、断开、推送与接受推送消息的操作代码
 */
public class BluetoothUtils {
    /**
     * These are the msg.what values used by the connection threads: the server thread posts 0 and
     * the client thread posts 1.
     */
    public static final int BLUETOOTH_CONNECT_TO_CLIENT = 0;
    public static final int BLUETOOTH_CONNECT_TO_SERVER = 1;
    /**
     * Created by the first getInstance call and kept for the process, along with that call's
     * context. Contexts passed to later calls are ignored.
     */
    private static BluetoothUtils bluetoothUtils;
    private BluetoothAdapter localBluetoothAdapter;
    private Context context;
    private BluetoothConnectClintThread clintThread;
    private BluetoothConnectServerThread serverThread;
    private String macAdress;//链接目标设备的MAC地址
    /**
     * Starts true and is set to false only in the handler on a client failure. Nothing here sets
     * it back, so after one failure every connect call also starts discovery.
     */
    private boolean isToMacAdressSuccess = true;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, so
     * retries run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BLUETOOTH_CONNECT_TO_CLIENT:
                    break;
                case BLUETOOTH_CONNECT_TO_SERVER:
                    // Both connection threads only ever send false, so each reported client
                    // failure leads to another connect attempt.
                    boolean isConnectClient = (Boolean) msg.obj;
                    if (!isConnectClient) {
                        isToMacAdressSuccess = false;
                        //如果链接失败尝试通过广播去周围搜索存在当前mac地址的蓝牙设备（如果其他设备此时还是可见的话）
                        connectToBluetoothForMacAdress(macAdress);
                    }
                    break;
            }
        }
    };
    /**
     * Client and server use the same UUID, so a client only reaches a server that registered it.
     */
    private UUID connectUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothUtils(Context context) {
        this.context = context;
    }

    /**
     * 获取蓝牙设备的工具类对象
     * @param context 应用的上下文对象
     */
    public static BluetoothUtils getInstance(Context context) {
        if (bluetoothUtils == null) {
            // The singleton is created only when none exists yet.
            bluetoothUtils = new BluetoothUtils(context);
        }
        return bluetoothUtils;
    }

    /**
     * 获取当前设备的蓝牙接口
     */
    private boolean getBluetoothAdapter() {
        boolean isBluetoothAdapter = true;//蓝牙接口是否存在
        // The adapter is cached in the field. It is null on hardware without Bluetooth, and every
        // caller then falls back to its failure path.
        localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (localBluetoothAdapter == null) {
            LogUtils.logE(getClass().getName(), "蓝牙设备为空,不存在蓝牙设备");
            isBluetoothAdapter = false;
        }
        return isBluetoothAdapter;
    }

    /**
     * 获取已经配对的蓝牙设备
     */
    public List<BluetoothDevice> getBondedBlueToothDeviceList() {
        List<BluetoothDevice> result = new ArrayList<BluetoothDevice>();
        // The || short-circuits, so the adapter is fetched only when not yet cached. Without an
        // adapter the list comes back empty.
        if (localBluetoothAdapter != null || getBluetoothAdapter()) {
            for (BluetoothDevice device : localBluetoothAdapter
                    .getBondedDevices()) {
                result.add(device);
                LogUtils.logE(getClass().getName() + "bindBluetoothedInfo",
                        result.get(result.size() - 1).getName());
            }
        }
        return result;
    }

    /**
     * 获取周围的所有蓝牙设备
     */
    public List<BluetoothDevice> getAllBlueToothDeviceList() {
        // Discovery is asynchronous. The receiver appends to this list after the method has
        // returned, so at return time the list holds mostly bonded devices. A device (equal by
        // address) already in the list is not appended again.
        final List<BluetoothDevice> result = new ArrayList<BluetoothDevice>();
        //获取周围扫描到的设备
        openBluetoothDiscovery(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // This receiver is registered under both filters in openBluetoothDiscovery, so
                // bond-state broadcasts also add devices.
                if (BluetoothDevice.ACTION_FOUND.equals(action) || BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (!result.contains(device)) {
                        result.add(device);
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    //搜索结束，注销广播
                    BluetoothUtils.this.context.unregisterReceiver(this);
                }
            }
        });
        //获取已经绑定过的设备
        if (localBluetoothAdapter != null) {
            // Bonded devices are added without a contains check. The loop below removes
            // duplicates.
            for (BluetoothDevice device : localBluetoothAdapter
                    .getBondedDevices()) {
                result.add(device);
            }
        }
        //实善蓝牙设备集合的元素
        for (int index1 = 0; index1 < result.size(); ++index1) {
            // Addresses are compared case-insensitively. index2 is decremented after a removal so
            // the element shifted into that slot is checked too. Example: [AA, BB, aa] gives
            // index1=0 and index2=2, which match, so the list becomes [AA, BB].
            for (int index2 = index1 + 1; index2 < result.size(); ++index2) {
                if (result.get(index1).getAddress().equalsIgnoreCase(result.get(index2).getAddress())) {
                    //去掉多余的蓝牙对象
                    result.remove(index2);
                    //移动集合的下标索引
                    index2--;
                }
            }
        }
        return result;
    }

    /**
     * 打开蓝牙设备
     */
    public boolean openBluetooth() {
        boolean isOpen = false; //蓝牙是否开启
        if (localBluetoothAdapter != null || getBluetoothAdapter()) {
            // enable() only starts turning Bluetooth on. The isEnabled check below can still see
            // false on the first call, and the method then reports failure.
            if (!localBluetoothAdapter.isEnabled()) {
                localBluetoothAdapter.enable();
            }
            if (localBluetoothAdapter.isEnabled()) {
                isOpen = true;
                LogUtils.logE(getClass().getName(), "蓝牙设备启动成功");
            } else {
                LogUtils.logE(getClass().getName(), "蓝牙设备启动失败");
            }
        } else {
            LogUtils.logE(getClass().getName(), "蓝牙设备启动失败");
        }
        return isOpen;
    }

    /**
     * 打开蓝牙发现周边设备
     */
    public void openBluetoothDiscovery(BroadcastReceiver bluetoothDiscoveryReceiver) {
        // A null receiver only logs; nothing is registered and discovery is not started.
        if (bluetoothDiscoveryReceiver == null) {
            LogUtils.logE(getClass().getName(), "蓝牙发现周边蓝牙设备的广播接收器不能为空");
        } else {
            if (localBluetoothAdapter != null || getBluetoothAdapter()) {
                // Discovery needs Bluetooth on, so openBluetooth runs first and returns early if
                // it reports failure.
                if (!openBluetooth()) {
                    LogUtils.logE(getClass().getName(), "蓝牙设备启动失败");
                    return;
                }
                //注册广博，执行开启和关闭设备的搜索
                IntentFilter intentFilter = new IntentFilter(
                        BluetoothDevice.ACTION_FOUND);
                intentFilter.setPriority(Integer.MAX_VALUE);
                // The same receiver is registered under two filters, so it receives both actions.
                // It stays registered until it is unregistered with this context: the list's
                // receiver at the end of discovery, the connect's once it connects a bonded device.
                context.registerReceiver(bluetoothDiscoveryReceiver, intentFilter);
                IntentFilter discoveryIntentFilter = new IntentFilter(
                        BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                // The second filter carries both the end of discovery and bond changes, so one
                // receiver sees pairing results for found devices.
                discoveryIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                discoveryIntentFilter.setPriority(Integer.MAX_VALUE);
                context.registerReceiver(bluetoothDiscoveryReceiver, discoveryIntentFilter);
                // startDiscovery returns at once. Found devices arrive later through the
                // registered receiver.
                localBluetoothAdapter.startDiscovery();
            }
        }
    }

    /**
     * 客户端，链接服务端开启蓝牙
     *
     * @throws IOException
     */
    public void openBluetoothClientConnectServer(BluetoothDevice device) throws IOException {
        // openBluetooth also fetches the adapter if needed, so no separate check is made here.
        if (!openBluetooth()) {
            LogUtils.logE(getClass().getName(), "蓝牙设备启动失败");
            return;
        }
        // The shared handler lets a failed connect feed back into the retry in handleMessage.
        this.clintThread = new BluetoothConnectClintThread(this.context, device, this.connectUUID, this.handler);
        this.clintThread.start();
    }

    /**
     * 服务端, 等到客户端连接进来的线程
     */
    public void openBluetoothServerWaitConnect() {
        // Unlike openBluetooth, this returns silently when the device has no adapter.
        if (localBluetoothAdapter == null && !getBluetoothAdapter()) {
            return;
        }
        if (!openBluetooth()) {
            LogUtils.logE(getClass().getName(), "蓝牙设备启动失败");
            return;
        }
        this.serverThread = new BluetoothConnectServerThread(this.context, this.localBluetoothAdapter, this.connectUUID, this.handler);
        this.serverThread.start();
    }

    /**
     * 关闭蓝牙设备
     */
    public boolean closeBluetooth() {
        boolean isClose = false; //蓝牙是否关闭
        if (localBluetoothAdapter == null && !getBluetoothAdapter()) {
            LogUtils.logE(getClass().getName(), "蓝牙设备关闭失败");
        } else {
            if (localBluetoothAdapter.isEnabled()) {
                // disable() is asynchronous like enable(), so the isEnabled check below may still
                // see true.
                localBluetoothAdapter.disable();
            }
            if (!localBluetoothAdapter.isEnabled()) {
                isClose = true;
                LogUtils.logE(getClass().getName(), "蓝牙设备关闭成功");
            } else {
                LogUtils.logE(getClass().getName(), "蓝牙设备关闭失败");
            }
        }
        return isClose;
    }

    /**
     * 关闭蓝牙发现周围蓝牙设备的功能
     */
    public void closeBluetoothDiscovery() {
        if (localBluetoothAdapter == null && !getBluetoothAdapter()) {
            return;
        }
        // If Bluetooth is off, there is no discovery to cancel.
        if (!localBluetoothAdapter.isEnabled()) {
            return;
        }
        localBluetoothAdapter.cancelDiscovery();
    }

    /**
     * 关闭客户端
     */
    public void closeBluetoothClientConnectServer() {

        if (this.clintThread != null) {
            // interrupt closes the client socket and its reader thread.
            this.clintThread.interrupt();
            this.clintThread = null;
        }
    }

    /**
     * 关闭蓝牙服务
     */
    public void closeBluetoothServer() {
        if (this.serverThread != null) {
            // interrupt closes both server sockets and the reader thread.
            this.serverThread.interrupt();
            this.serverThread = null;
        }
    }

    /**
     * 发送消息到服务端
     *
     * @param msg 字节类型的消息
     */
    public boolean sendMessageToServer(byte[] msg) {
        // Requires a prior openBluetoothClientConnectServer, since clintThread is dereferenced
        // directly.
        return this.clintThread.sendMessageToServer(msg);
    }

    /**
     * 发送消息到客户端
     *
     * @param msg 字节类型的消息
     */
    public boolean sendMessageToClient(byte[] msg) {
        // Requires a prior openBluetoothServerWaitConnect, since serverThread is dereferenced
        // directly.
        return this.serverThread.sendMessageToClient(msg);
    }

    /**
     * 连接到指定的蓝牙设备
     *
     * @param macAdress 目的地蓝牙设备的地址
     */
    public void connectToBluetoothForMacAdress(final String macAdress) {
        try {
            // Stored so the handler's retry after a failed connect reuses the same address.
            this.macAdress = macAdress;
            //首先从已经绑定的设备中寻找该mac地址的设备
            final List<BluetoothDevice> bluetoothDevices = getBondedBlueToothDeviceList();
            for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
                // The first bonded device whose address matches ignoring case is used. With no
                // match, no thread is started here.
                if (macAdress.equalsIgnoreCase(bluetoothDevice.getAddress())) {
                    //如果已经绑定的设备中找到了该mac地址的设备那么就可以链接它
                    openBluetoothClientConnectServer(bluetoothDevice);
                    break;
                }
            }
            // The connect runs on another thread, so this flag reflects only failures reported
            // earlier, not the attempt just started.
            if (isToMacAdressSuccess) {
                //链接未失败则结束代码
                return;
            } else {
                //如果链接失败就去搜索周围是否存在
                openBluetoothDiscovery(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            // Found devices are matched to the target ignoring case, the same way
                            // as in the bonded search above.
                            if (device.getAddress().equalsIgnoreCase(macAdress)) {
                                //如果搜索到的该设备就是目的设备蓝牙那么就结束搜索
                                BluetoothUtils.getInstance(context).closeBluetoothDiscovery();
                                //未配对或已配对的目标设备都去尝试链接
                                switch (device.getBondState()) {
                                    //未配对
                                    case BluetoothDevice.BOND_NONE:
                                        // The receiver stays registered here, so it can still
                                        // catch the later bond-state change for this device in the
                                        // branch below.
                                        try {
                                            BluetoothUtils.this.openBluetoothClientConnectServer(device);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    //已配对
                                    case BluetoothDevice.BOND_BONDED:
                                        try {
                                            BluetoothUtils.this.openBluetoothClientConnectServer(device);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // A failed connect retries with a receiver of its own.
                                        BluetoothUtils.this.context.unregisterReceiver(this);
                                        break;
                                }
                            }
                        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                            //如果是当前发现没有配对的蓝牙设备执行完配对操作之后
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (device.getAddress().equalsIgnoreCase(macAdress)) {
                                //如果没配对的蓝牙设备配对之后的设备是目标设备那么结束搜索
                                BluetoothUtils.getInstance(context).closeBluetoothDiscovery();
                                // Only BOND_BONDED acts. Intermediate states leave the receiver
                                // registered until the next change.
                                switch (device.getBondState()) {
                                    //已配对
                                    case BluetoothDevice.BOND_BONDED:
                                        try {
                                            BluetoothUtils.this.openBluetoothClientConnectServer(device);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // A failed connect retries with a receiver of its own.
                                        BluetoothUtils.this.context.unregisterReceiver(this);
                                        break;
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // This catch covers the IOException declared by openBluetoothClientConnectServer. It
            // also covers a null macAdress failing on equalsIgnoreCase in the bonded search.
            LogUtils.logE(getClass().getName(), "指定地址设备连接失败");
        }
    }
}
