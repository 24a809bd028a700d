/*
 * Checks how AdvertisementRecord splits a scan record into length-prefixed entries, and which scan
 * results MipFinder announces as broadcasts. Advertisements are fed straight into the LE scan
 * callbacks registered on the shadowed adapter. The announced addresses are read back from the
 * application's broadcast intents.
 */
package com.cyvetro.bluetoothrobotcontrollib.finder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.cyvetro.bluetoothrobotcontrollib.scan.AdvertisementRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Advertisement parsing, and which advertisements the finder announces.
 */
@RunWith(RobolectricTestRunner.class)
public class MipFinderTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = ((BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

    /**
     * MipFinder is a singleton that outlives each test, so its scan is stopped here to leave no
     * callback behind for the next test.
     */
    @After
    public void stopScan() {
        MipFinder.getInstance().stopScanForMip();
    }

    @Test
    public void recordsAreSplitUntilAZeroLengthOrTheEnd() {
        // Each length byte counts the type byte plus its data: 3 covers 0x09, 'M', 'i', and 4
        // covers 0xFF, 0, 10, 8. The 0 after them ends parsing, so the trailing 5, 1 is never
        // read.
        byte[] scanRecord = {3, 0x09, 'M', 'i', 4, (byte) 0xFF, 0, 10, 8, 0, 5, 1};
        List<AdvertisementRecord> records = AdvertisementRecord.parseRecords(scanRecord);
        assertEquals(2, records.size());
        assertEquals(0x09, records.get(0).type);
        assertArrayEquals(new byte[]{'M', 'i'}, records.get(0).data);
        assertEquals(0xFF, records.get(1).type);
        assertArrayEquals(new byte[]{0, 10, 8}, records.get(1).data);

        // {2, 0x01, 6} is kept, but the next entry claims length 9 with only two bytes left, so it
        // is not returned.
        assertEquals(1, AdvertisementRecord.parseRecords(new byte[]{2, 0x01, 6, 9, 0x09, 'x'}).size());
        assertEquals(0, AdvertisementRecord.parseRecords(null).size());
    }

    private void advertise(String address, int productType) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        byte[] record = {4, 0x09, 'M', 'i', 'P', 4, (byte) 0xFF, 0, 10, (byte) productType};
        // A copy is iterated so the loop is unaffected if a callback changes the registered list.
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks()))
            scan.onLeScan(device, -40, record);
    }

    private List<String> announced() {
        List<String> addresses = new ArrayList<String>();
        for (Intent intent : shadowOf(application).getBroadcastIntents()) {
            BluetoothDevice device = intent.getParcelableExtra("BluetoothDevice");
            addresses.add(device.getAddress());
        }
        return addresses;
    }

    @Test
    public void onlyNewRobotsOfProductTypeEightAreAnnounced() {
        MipFinder finder = MipFinder.getInstance();
        finder.setContext(application);
        finder.scanForMip();
        advertise("00:00:00:00:00:01", 8);
        // A repeat of the same address within one scan adds no broadcast, and neither does product
        // type 7.
        advertise("00:00:00:00:00:01", 8);
        advertise("00:00:00:00:00:02", 7);
        assertEquals(List.of("00:00:00:00:00:01"), announced());

        // a new scan announces it again
        finder.scanForMip();
        advertise("00:00:00:00:00:01", 8);
        assertEquals(List.of("00:00:00:00:00:01", "00:00:00:00:00:01"), announced());
    }
}
