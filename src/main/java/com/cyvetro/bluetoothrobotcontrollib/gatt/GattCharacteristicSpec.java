/*
 * An immutable pair of UUIDs naming a service and one of its characteristics; BaseRobot makes one
 * ReceiveService per spec to listen on it.
 */
package com.cyvetro.bluetoothrobotcontrollib.gatt;

import java.util.UUID;

/**
 * A characteristic whose notifications a robot listens to, and the service that holds it.
 */
public class GattCharacteristicSpec {
    public final UUID serviceUuid;
    public final UUID characteristicUuid;

    public GattCharacteristicSpec(UUID serviceUuid, UUID characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }
}
