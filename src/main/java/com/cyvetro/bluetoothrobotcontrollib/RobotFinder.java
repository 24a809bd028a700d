/*
 * Gives finder subclasses a context and access to the system Bluetooth adapter; setContext must
 * run before getBluetoothAdapter.
 */
package com.cyvetro.bluetoothrobotcontrollib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Base of the robot finders: they scan with the context's Bluetooth adapter and announce what
 * they find through the context.
 */
public class RobotFinder {
    protected Context context;

    public void setContext(Context context) {
        // Keeps the application context, so an Activity passed in is not held after it ends.
        this.context = context.getApplicationContext();
    }

    protected BluetoothAdapter getBluetoothAdapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }
}
