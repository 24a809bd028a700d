/*
 * Owns the GATT connections and keys each one by device address. connect stores the robot that
 * asks and opens the link. The callback then records the connected BluetoothGatt in gatts, and
 * every other method looks the link up there by key. So writes and lookups do nothing until the
 * link is connected, and nothing again after it drops. The robots map serves only connection
 * state; discovery, notification and write-complete events are posted to the EventBus by address.
 */
package com.cyvetro.bluetoothrobotcontrollib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.cyvetro.bluetoothrobotcontrollib.finder.EventBus;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one GATT connection a robot, under the device address as its key. Connection changes go
 * straight to the robot that asked for the connection; every later GATT event goes through the
 * EventBus to the robots registered for that key.
 */
public class BluetoothLeService {
    /**
     * The standard client characteristic configuration descriptor, written to switch notifications
     * on at the remote side.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    /**
     * Holds only links that reached STATE_CONNECTED; both maps are concurrent because the GATT
     * callback runs off the caller's thread.
     */
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<String, BluetoothGatt>();
    private final Map<String, BaseRobot> robots = new ConcurrentHashMap<String, BaseRobot>();

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String key = gatt.getDevice().getAddress();
            // Fetched before the disconnected branch removes it, so the robot still hears of the
            // drop.
            BaseRobot robot = robots.get(key);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Stored before the robot's hook runs, so onConnect can already use this link.
                gatts.put(key, gatt);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatts.remove(key);
                robots.remove(key);
                // Closing releases this BluetoothGatt; a later connect makes a fresh one.
                gatt.close();
            }
            if (robot != null) {
                robot.onConnectionStateChange(newState);
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery starts only after the robot has seen STATE_CONNECTED; its result
                // arrives in onServicesDiscovered below.
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Routed by address through the EventBus, which reaches the robots registered there
            // rather than the robots map.
            EventBus.getInstance().postServicesDiscovered(gatt.getDevice().getAddress());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            EventBus.getInstance().postCharacteristicChanged(gatt.getDevice().getAddress(), characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A finished write is posted the same way as a notification, so
            // BaseRobot.onCharacteristicChanged receives both.
            EventBus.getInstance().postCharacteristicChanged(gatt.getDevice().getAddress(), characteristic);
        }
    };

    public BluetoothLeService(Context context) {
        this.context = context;
    }

    public void connect(BluetoothDevice device, BaseRobot robot) {
        // Stored before connectGatt so the first state callback finds the robot; a second connect
        // to the same address replaces the earlier robot.
        robots.put(device.getAddress(), robot);
        device.connectGatt(context, false, gattCallback);
    }

    public void disconnect(String key) {
        BluetoothGatt gatt = gatts.get(key);
        // A link that is still connecting is not in gatts yet, so a call at that point does
        // nothing.
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Null while the link under key is down or has no such service.
     */
    public BluetoothGattService getGattService(UUID serviceUuid, String key) {
        BluetoothGatt gatt = gatts.get(key);
        return gatt == null ? null : gatt.getService(serviceUuid);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, String key) {
        BluetoothGatt gatt = gatts.get(key);
        if (gatt != null) {
            gatt.writeCharacteristic(characteristic);
        }
    }

    /**
     * Asks the local stack for the characteristic's notifications, and the robot too through the
     * client configuration descriptor where it has one.
     */
    public void enableNotification(BluetoothGattCharacteristic characteristic, String key) {
        BluetoothGatt gatt = gatts.get(key);
        if (gatt == null) {
            return;
        }
        // Turns on local delivery of the characteristic's notifications; the descriptor write
        // below asks the remote device to send them.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }
}
