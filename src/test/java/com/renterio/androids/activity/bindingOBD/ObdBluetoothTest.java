/*
 * Exercises BluetoothUtils as both client and server on Robolectric's Bluetooth shadows, with the
 * test driving the box's side by hand. Before each test, the BluetoothUtils singleton is reset
 * through reflection and a shadow device is made. The client test announces the device by
 * broadcasts, connects by MAC, and exchanges bytes through the socket held by the connect thread.
 * The server test connects the device to the listening socket and exchanges bytes in the other
 * direction. Incoming bytes are only visible in the debug log, so isDebug is switched on for each
 * test and off after it.
 */
package com.renterio.androids.activity.bindingOBD;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.renterio.androids.AppTestBase;
import com.renterio.androids.utils.LogUtils;
import com.renterio.androids.utils.bluetooth.BluetoothUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The OBD box over Bluetooth (utils/bluetooth) on Robolectric's Bluetooth shadows. The shadows have no radio:
 * the test plays the box's side — it announces the box to a discovery (ACTION_FOUND), bonds it, and reads and writes
 * the other end of the RFCOMM socket the app opened (reached through the connect thread, the shadows keep no list).
 */
public class ObdBluetoothTest extends AppTestBase {
    private static final String BOX = "00:11:22:33:44:55";
    private BluetoothAdapter adapter;
    private BluetoothDevice box;

    @Before
    public void aBoxNearby() throws Exception {
        Field one = BluetoothUtils.class.getDeclaredField("bluetoothUtils");
        one.setAccessible(true);
        one.set(null, null); // a fresh app process: the singleton would keep the last test's adapter
        adapter = BluetoothAdapter.getDefaultAdapter();
        box = ShadowBluetoothDevice.newInstance(BOX);
        shadowOf(box).setName("OBDII");
        LogUtils.isDebug = true; // ReadThread shows what it receives in the debug log only
    }

    @After
    public void quiet() {
        LogUtils.isDebug = false;
    }

    @Test
    public void thePhoneFindsTheBoxConnectsAndExchangesLines() throws Exception {
        BluetoothUtils bt = BluetoothUtils.getInstance(RuntimeEnvironment.getApplication());
        List<BluetoothDevice> found = bt.getAllBlueToothDeviceList();
        // The list comes back at once but stays empty until the broadcasts below reach the
        // receivers, so its contents are checked only after them.
        assertTrue("discovery switches Bluetooth on", adapter.isEnabled() && adapter.isDiscovering());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, box));
        idle();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, box));
        idle();
        assertEquals("the box, once, though it was also paired during the discovery", Collections.singletonList(box), found);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        assertFalse("the list's receiver goes with the end of discovery",
                shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_FOUND)));

        // The box is registered among the adapter's bonded devices before the connection by MAC is
        // made.
        shadowOf(adapter).setBondedDevices(Collections.singleton(box));
        // The address is passed in lower case while BOX is upper case, so the lookup must match
        // regardless of case.
        bt.connectToBluetoothForMacAdress(BOX.toLowerCase());
        // The socket is taken right after the call, before it is connected; waitFor then polls
        // isConnected on it.
        final BluetoothSocket socket = (BluetoothSocket) field(field(bt, "clintThread"), "socket");
        waitFor("the connection", new Callable<Boolean>() {
            public Boolean call() {
                return socket.isConnected();
            }
        });
        assertTrue(bt.sendMessageToServer("010D\r".getBytes(StandardCharsets.UTF_8)));
        assertEquals("010D\r", read(shadowOf(socket).getOutputStreamSink(), 5));
        // The box's reply is fed into the socket's input; the read thread's log line is the only
        // sign that it arrived.
        shadowOf(socket).getInputStreamFeeder().write("41 0D 3C".getBytes(StandardCharsets.UTF_8));
        waitForLog("收到服务端消息：41 0D 3C");
        bt.closeBluetoothClientConnectServer();
    }

    @Test
    public void theBoxConnectsToThePhoneThatListens() throws Exception {
        BluetoothUtils bt = BluetoothUtils.getInstance(RuntimeEnvironment.getApplication());
        bt.openBluetoothServerWaitConnect();
        Object server = field(bt, "serverThread");
        // deviceConnected hands the box to the listening server socket and returns the socket on
        // the phone's side.
        BluetoothSocket socket = shadowOf((BluetoothServerSocket) field(server, "serverSocket")).deviceConnected(box);
        assertEquals(box, socket.getRemoteDevice());
        shadowOf(socket).getInputStreamFeeder().write("ATZ".getBytes(StandardCharsets.UTF_8));
        waitForLog("收到客户端消息：ATZ");
        assertTrue(bt.sendMessageToClient("ELM327 v1.5>".getBytes(StandardCharsets.UTF_8)));
        // 12 is the UTF-8 byte length of the reply, so read stops exactly at its end.
        assertEquals("ELM327 v1.5>", read(shadowOf(socket).getOutputStreamSink(), 12));
        bt.closeBluetoothServer();
    }

    private static void waitForLog(final String line) throws Exception {
        waitFor("the log line " + line, new Callable<Boolean>() {
            public Boolean call() {
                // Scans every logged message on each poll and matches whole messages exactly.
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (line.equals(item.msg)) return true;
                return false;
            }
        });
    }

    private static String read(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        int got = 0;
        while (got < n) got += in.read(b, got, n - got);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static Object field(Object o, String name) throws Exception {
        // Looks only at fields declared in the object's own runtime class, not in its
        // superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
