/*
 * Base class for a named GATT service. It looks up the platform service object from the LE service
 * by UUID and key, and it has no-op hooks that subclasses override to react to characteristic and
 * descriptor changes. Listeners register on a PropertyChangeSupport that subclasses can use to
 * fire property changes.
 */
package com.cyvetro.bluetoothrobotcontrollib.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.UUID;

public class GattService {
    public interface ErrorCallback {
        public void onError(Error error);
    }

    protected BluetoothGattService service;
    protected BluetoothLeService leService;
    protected UUID serviceUuid;
    protected String serviceKey;
    protected String name;
    protected PropertyChangeSupport changeSupport;

    public GattService(String name, UUID serviceUuid, BluetoothLeService leService, String serviceKey) {
        this.changeSupport = new PropertyChangeSupport(this);
        this.leService = leService;
        this.name = name;
        this.serviceUuid = serviceUuid;
        this.serviceKey = serviceKey;

        // The lookup runs last, after leService, serviceUuid and serviceKey are assigned, because
        // it reads all three.
        this.refreshService();
    }

    public UUID getServiceUuid() {
        return this.serviceUuid;
    }

    /**
     * Only this method replaces the cached service, so the cache holds whatever the last lookup
     * returned.
     */
    public void refreshService() {
        this.service = this.leService.getGattService(this.serviceUuid, this.serviceKey);
    }

    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
    }

    public void onDescriptorChanged(BluetoothGattDescriptor descriptor) {
    }

    public void addChangeListener(PropertyChangeListener listener) {
        this.changeSupport.addPropertyChangeListener(listener);
    }
}
