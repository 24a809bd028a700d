/*
 * Plays the robot on Robolectric's Bluetooth shadows. The constructor registers a device with a
 * numbered address and name, and advertise() hands one scan record to every running LE scan. When
 * the app connects, accept() serves the GATT services and posts the connection event to the main
 * looper. Link then passes each event to the app's own callback, records every write in commands
 * and answers a few requests through send(), which stays silent until the app has written the
 * enable value to the client configuration descriptor. Tests read commands() or poll
 * waitForCommand(), which scans for up to five seconds in 10 ms steps.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the toy dinosaur robot, a Bluetooth LE device that is not rebuilt here. It lives on
 * Robolectric's Bluetooth shadows: it advertises itself to the app's LE scan, accepts the GATT
 * connection with a write service (0000ffe5 / 0000ffe9) and a notify service (0000ffe0 / 0000ffe4),
 * records every command the app writes, and answers the requests of a robot getting ready (status,
 * software version, volume, hardware version) from its own state. It can also report a gesture, a
 * position change and a lost link.
 */
public class StandInRobot {
    public static final UUID WRITE_SERVICE = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHARACTERISTIC = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHARACTERISTIC = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static int made;

    // The robot's state, which its answers report
    public int battery = 110;
    public byte position = 2;
    public byte volume = 5;
    public int productType = 8;
    public final byte[] softwareVersion = {15, 6, 1, 3};
    public final byte[] hardwareVersion = {20, 2};

    public final String address;
    public final String name;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final List<byte[]> commands = new CopyOnWriteArrayList<byte[]>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifications;

    public StandInRobot(Context context) {
        made++;
        address = String.format("00:11:22:33:44:%02X", made);
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        name = "WW-MIP-" + made;
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /**
     * What the user does at the first start: allow the app's Bluetooth permissions.
     */
    public static void allowBluetooth(Application application) {
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * One advertisement to each LE scan that runs: the local name, then the manufacturer data
     * (company id, product type).
     */
    public void advertise() {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        byte[] localName = name.getBytes(StandardCharsets.UTF_8);
        record.write(localName.length + 1);
        record.write(0x09);
        record.write(localName, 0, localName.length);
        record.write(4);
        record.write(0xFF);
        record.write(new byte[]{0x00, 0x0A, (byte) productType}, 0, 3);
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, -50, record.toByteArray());
        }
    }

    public boolean isScanned() {
        return !shadowOf(adapter).getLeScanCallbacks().isEmpty();
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        BluetoothGattService write = new BluetoothGattService(WRITE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        write.addCharacteristic(new BluetoothGattCharacteristic(WRITE_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattService notify = new BluetoothGattService(NOTIFY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifications = new BluetoothGattCharacteristic(NOTIFY_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifications.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        notify.addCharacteristic(notifications);
        shadowOf(gatt).addDiscoverableService(write);
        shadowOf(gatt).addDiscoverableService(notify);
        shadowOf(gatt).allowCharacteristicNotification(notifications);
        app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new Link());
        // The link comes up a moment later, as with a real device
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address));
    }

    /**
     * Hands every event on to the app's callback, and takes each write as a command.
     */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] command = characteristic.getValue().clone();
            commands.add(command);
            app.onCharacteristicWrite(g, characteristic, status);
            answer(command);
        }
    }

    private void answer(byte[] command) {
        switch (command[0]) {
            case 0x79: reportStatus(); break;
            case 0x14: send(0x14, softwareVersion); break;
            case 0x16: send(0x16, volume); break;
            case 0x19: send(0x19, hardwareVersion); break;
            case 0x18: volume = command[1]; break;
        }
    }

    private void reportStatus() {
        send(0x79, (byte) battery, position, (byte) 0, (byte) 0);
    }

    /**
     * A notification, sent only once the app has turned notifications on.
     */
    private synchronized void send(int commandValue, byte... data) {
        BluetoothGattDescriptor config = notifications.getDescriptor(CLIENT_CONFIG);
        if (!Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return;
        }
        byte[] bytes = new byte[data.length + 1];
        bytes[0] = (byte) commandValue;
        System.arraycopy(data, 0, bytes, 1, data.length);
        notifications.setValue(bytes);
        app.onCharacteristicChanged(gatt, notifications);
    }

    public void reportGesture(int gesture) {
        send(0x0A, (byte) gesture);
    }

    public void reportPosition(int newPosition) {
        position = (byte) newPosition;
        reportStatus();
    }

    /**
     * The robot is switched off: the link drops.
     */
    public void switchOff() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    public List<byte[]> commands() {
        return commands;
    }

    /**
     * Waits up to five seconds for a command that starts with these bytes.
     */
    public boolean waitForCommand(int... start) throws InterruptedException {
        for (int tries = 0; tries < 500; tries++) {
            for (byte[] command : commands) {
                if (startsWith(command, start)) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    public static boolean startsWith(byte[] command, int... start) {
        if (command.length < start.length) {
            return false;
        }
        for (int i = 0; i < start.length; i++) {
            if (command[i] != (byte) start[i]) {
                return false;
            }
        }
        return true;
    }
}
