/*
 * Holds a scanned device with its parsed advertisement records and derives a display name and
 * product type from them. parseAdvertisementData must run before getName and getProductType report
 * parsed values. Until then the type is 0 and the name is the one passed to the constructor.
 */
package com.cyvetro.bluetoothrobotcontrollib.finder;

import android.bluetooth.BluetoothDevice;

import com.cyvetro.bluetoothrobotcontrollib.scan.AdvertisementRecord;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A robot seen by the scan, with what its advertisement tells of it.
 */
public class MipDevice {
    private final BluetoothDevice bluetoothDevice;
    private final List<AdvertisementRecord> advertisementRecords;
    private String name;
    private int productType;

    public MipDevice(BluetoothDevice bluetoothDevice, List<AdvertisementRecord> advertisementRecords, String name) {
        this.bluetoothDevice = bluetoothDevice;
        this.advertisementRecords = advertisementRecords;
        this.name = name;
    }

    /**
     * The product type is the first byte after the two-byte company id of the manufacturer data,
     * and the name is the advertised local name. Without one, the name stays as given, then falls
     * back to the device's own name, then to "".
     */
    public void parseAdvertisementData() {
        for (AdvertisementRecord record : advertisementRecords) {
            if (record.type == AdvertisementRecord.TYPE_MANUFACTURER_DATA && record.data.length > 2) {
                // Masked to 0..255, so a byte 0x85 gives 133 rather than -123; for example, data
                // {0x34, 0x12, 0x05} yields 5.
                productType = record.data[2] & 0xFF;
            } else if (record.type == AdvertisementRecord.TYPE_COMPLETE_LOCAL_NAME
                    || record.type == AdvertisementRecord.TYPE_SHORT_LOCAL_NAME) {
                // Decoded as UTF-8; when several name records appear, the last one wins.
                name = new String(record.data, StandardCharsets.UTF_8);
            }
        }
        if (name == null) {
            name = bluetoothDevice.getName();
        }
        if (name == null) {
            name = "";
        }
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getName() {
        return name;
    }

    public int getProductType() {
        return productType;
    }
}
