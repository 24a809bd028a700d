/*
 * Represents one AD structure and splits a raw scan record into a list of them, kept in order.
 */
package com.cyvetro.bluetoothrobotcontrollib.scan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One AD structure of a Bluetooth LE advertisement: its type and its data.
 */
public class AdvertisementRecord {
    /**
     * AD type codes from the Bluetooth LE advertising format.
     */
    public static final int TYPE_SHORT_LOCAL_NAME = 0x08;
    public static final int TYPE_COMPLETE_LOCAL_NAME = 0x09;
    public static final int TYPE_MANUFACTURER_DATA = 0xFF;

    public final int type;
    public final byte[] data;

    public AdvertisementRecord(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Each structure is a length byte, then a type byte and length - 1 data bytes. A zero length
     * ends the record, and a structure that runs past the end is dropped.
     */
    public static List<AdvertisementRecord> parseRecords(byte[] scanRecord) {
        List<AdvertisementRecord> records = new ArrayList<AdvertisementRecord>();
        int index = 0;
        while (scanRecord != null && index < scanRecord.length) {
            // Masked so that lengths above 127 stay positive.
            int length = scanRecord[index] & 0xFF;
            // For example, with {0x02, 0x01, 0x06, 0x00} the length at index 0 is 2, and 0+2 < 4,
            // so the record has type 0x01 and data {0x06}. The index then moves to 3, where length
            // 0 stops the loop. A null record gives an empty list.
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            records.add(new AdvertisementRecord(scanRecord[index + 1] & 0xFF,
                    Arrays.copyOfRange(scanRecord, index + 2, index + 1 + length)));
            index += length + 1;
        }
        return records;
    }
}
