/*
 * Checks that WriteService splits data into chunks of at most 20 bytes and sends each one only
 * after the link reports the previous one done. It also checks that a second write is held back
 * until the first has gone out. The link subclass hands back one writable characteristic for any
 * lookup. It completes each write 20 ms later, on a new thread, by calling the writer's
 * onCharacteristicChanged.
 */
package com.cyvetro.bluetoothrobotcontrollib.gatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Data goes out in chunks of at most 20 bytes, each after the one before has finished.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteServiceTest {
    /**
     * Appended to from the test thread and from each completion thread.
     */
    private final List<String> writes = new CopyOnWriteArrayList<String>();
    private WriteService writer;

    private final BluetoothLeService link = new BluetoothLeService(null) {
        final BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);

        {
            service.addCharacteristic(new BluetoothGattCharacteristic(
                    UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        }

        @Override
        public BluetoothGattService getGattService(UUID serviceUuid, String key) {
            return service;
        }

        // Each chunk finishes a little later, on another thread
        @Override
        public void writeCharacteristic(final BluetoothGattCharacteristic characteristic, String key) {
            writes.add("chunk " + characteristic.getValue().length);
            new Thread(() -> {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                writes.add("finished");
                // This call is what moves the writer on to its next chunk, so writer must already
                // be assigned before the first write.
                writer.onCharacteristicChanged(characteristic);
            }).start();
        }
    };

    @Test
    public void longDataGoesOutInChunksOfTwenty() throws Exception {
        writer = new WriteService(link, "robot");
        CountDownLatch done = new CountDownLatch(1);
        List<String> atTheEnd = new CopyOnWriteArrayList<String>();
        writer.writeData(new byte[45], error -> {
            atTheEnd.addAll(writes);
            done.countDown();
        });
        // a second write while the first chunk is still under way waits for the whole first one
        while (writes.isEmpty())
            Thread.sleep(1);
        // Issued only once the first chunk is recorded, so it arrives while the 45-byte write is
        // still in progress.
        writer.writeData(new byte[3], null);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // 45 bytes go out as 20, 20 and 5. The snapshot has no finish after the 5, so the callback
        // ran once the last chunk was handed over, and no 3-byte chunk comes before it.
        assertEquals(List.of("chunk 20", "finished", "chunk 20", "finished", "chunk 5"), atTheEnd);
    }
}
