/*
 * Writes byte arrays to a fixed GATT characteristic in chunks of at most 20 bytes on a background
 * thread. Each chunk except the last clears writeReady. The thread then polls every 5 ms until
 * onCharacteristicChanged sets the flag again, so the next chunk waits for that notification.
 * Locking on the service object makes concurrent writeData calls send their chunk sequences one
 * after another.
 */
package com.cyvetro.bluetoothrobotcontrollib.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;

import java.util.UUID;

public class WriteService extends GattService {
    public WriteService(BluetoothLeService leService, String serviceKey) {
        super("sendData", UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"), leService, serviceKey);
    }

    /**
     * Volatile because the writer thread polls it while onCharacteristicChanged sets it from
     * outside that thread.
     */
    private volatile boolean writeReady = true;

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        this.writeReady = true;
    }

    // Sends the data in chunks of at most 20 bytes, waiting for each chunk to complete
    public void writeData(final byte[] data, final ErrorCallback callback) {
        // With no resolved service, nothing is sent and the callback is never invoked.
        if (this.service != null) {
            final BluetoothGattCharacteristic characteristic = this.service.getCharacteristic(UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb"));
            new Thread() {
                @Override
                public void run() {
                    synchronized (WriteService.this) {
                        // Reset under the lock, so a later call never touches a writer that waits;
                        // the loop sets it again before each chunk.
                        WriteService.this.writeReady = true;
                        int length = data.length;
                        int index = 0;
                        while (true) {
                            // Example: 45 bytes go out as chunks of 20, 20 and 5. An empty array
                            // sends one empty chunk and then completes.
                            int size = length - index;
                            if (size > 20) {
                                size = 20;
                            }
                            byte[] sendData = new byte[size];
                            System.arraycopy(data, index, sendData, 0, size);
                            index += size;
                            if (index < length) {
                                WriteService.this.writeReady = false;
                            } else {
                                // The last chunk leaves the flag set, so the wait below ends after
                                // one sleep without needing a notification.
                                WriteService.this.writeReady = true;
                            }

                            characteristic.setValue(sendData);
                            WriteService.this.leService.writeCharacteristic(characteristic, serviceKey);
                            do {
                                try {
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } while (!WriteService.this.writeReady);

                            if (index >= length) {
                                if (callback != null) {
                                    // A null error reports that every chunk was sent.
                                    callback.onError(null);
                                }
                                return;
                            }
                        }
                    }
                }
            }.start();
        }
    }
}
