/*
 * Runs a Bluetooth LE scan through one shared finder, turns each new advertising device into a
 * MipDevice, keeps those that pass the filter flags and broadcasts an intent for each one
 * accepted. The scan callback feeds handleFoundDevice, which checks the found list before parsing,
 * so each accepted device is announced once per scan. A separate pinned list holds devices the app
 * selects, and removing a device drops it from both lists.
 */
package com.cyvetro.bluetoothrobotcontrollib.finder;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;

import com.cyvetro.bluetoothrobotcontrollib.RobotFinder;
import com.cyvetro.bluetoothrobotcontrollib.scan.AdvertisementRecord;

import java.util.ArrayList;
import java.util.List;

public class MipFinder extends RobotFinder {
    static private MipFinder instance;
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    static public MipFinder getInstance() {
        if(null == MipFinder.instance)
            MipFinder.instance = new MipFinder();
        return MipFinder.instance;
    }

    // Found devices with pre-defined filter
    private List<MipDevice> foundDevices;

    // Pinned devices list for tracking
    private List<MipDevice> pinnedDevices;

    /**
     * The adapter calls this for every advertisement received, including repeats from the same
     * device.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            handleFoundDevice(device, scanRecord, rssi);
        }
    };

    // Bit 0x01: require product type 8; bit 0x04: require "WW-MIP" in the device name
    private int filterFlags;

    protected MipFinder() {
        // Only the product-type check is on by default, and the name check stays off.
        filterFlags = 0x01;
        foundDevices = new ArrayList<MipDevice>();
        pinnedDevices = new ArrayList<MipDevice>();
    }

    // Starts a fresh LE scan: the found list is emptied, so every robot in range is announced again
    public void scanForMip() {
        foundDevices.clear();
        getBluetoothAdapter().startLeScan(scanCallback);
    }

    public void stopScanForMip() {
        getBluetoothAdapter().stopLeScan(scanCallback);
    }

    // Add found device. Prevent duplicated device entry
    private void handleFoundDevice(BluetoothDevice device, byte[] scanRecord, int rssi) {
        // A device rejected by the filter is never added, so each later advertisement from it is
        // parsed and checked again.
        if (!isDeviceFound(device)) {
            Log.d("Miposaur", "handleFoundBluetoothDevice device " + device.getName());
            List<AdvertisementRecord> advData = AdvertisementRecord.parseRecords(scanRecord);
            MipDevice mipDevice = new MipDevice(device, advData, null);
            mipDevice.parseAdvertisementData();
            // Example: with the default flags 0x01, a device reporting product type 5 is dropped
            // and one reporting 8 passes, whatever its name.
            if ((filterFlags & 0x01) != 0 && mipDevice.getProductType() != 8)
                return;
            if ((filterFlags & 0x04) != 0 && !mipDevice.getName().contains("WW-MIP"))
                return;
            foundDevices.add(mipDevice);

            Intent intent = new Intent("com.cyvetro.bluetoothrobotcontrollib.MiposaurRobotFinder_MipFound");
            // Receivers get the raw BluetoothDevice under the "BluetoothDevice" extra, not the
            // MipDevice.
            intent.putExtra("BluetoothDevice", mipDevice.getBluetoothDevice());
            context.sendBroadcast(intent);
        }
    }

    private boolean isDeviceFound(BluetoothDevice device) {
        // Linear search using BluetoothDevice equality, which matches on the device address.
        for (MipDevice mipDevice : foundDevices)
            if (mipDevice.getBluetoothDevice().equals(device))
                return true;
        return false;
    }

    // Pin-down selected device to a special list
    public void addSelectedDevice(MipDevice device) {
        if (null != device) {
            if (!pinnedDevices.contains(device))
                pinnedDevices.add(device);
        }
    }

    // Remove selected device from pinned/found list
    public void removeSelectedDevice(MipDevice device) {
        if (null != device) {
            pinnedDevices.remove(device);
            // Dropping it from the found list lets the next scan callback from that device
            // announce it again.
            foundDevices.remove(device);
        }
    }
}
