/*
 * Subscribes to one characteristic of one GATT service when it is constructed, and turns each
 * non-empty value of it into a property change that BaseRobot listens to.
 */
package com.cyvetro.bluetoothrobotcontrollib.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;
import com.cyvetro.bluetoothrobotcontrollib.RobotCommand;

import java.util.UUID;

/**
 * Turns on the notifications of one characteristic and reports each one that carries bytes as a
 * RobotCommand, in the property "lastRobotCommand".
 */
public class ReceiveService extends GattService {
    private final UUID characteristicUuid;

    public ReceiveService(GattCharacteristicSpec spec, BluetoothLeService leService, String serviceKey) {
        super("receiveData", spec.serviceUuid, leService, serviceKey);
        this.characteristicUuid = spec.characteristicUuid;
        // Notifications are enabled in the constructor, so the object must be built after services
        // are discovered, as BaseRobot.onServicesDiscovered does.
        if (this.service != null) {
            leService.enableNotification(this.service.getCharacteristic(this.characteristicUuid), serviceKey);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // BaseRobot forwards every event of the same service here, so the characteristic UUID is
        // checked. Null or empty values are skipped because fromBytes needs a first byte.
        if (characteristic.getUuid().equals(this.characteristicUuid) && value != null && value.length > 0) {
            this.changeSupport.firePropertyChange("lastRobotCommand", null, RobotCommand.fromBytes(value));
        }
    }
}
