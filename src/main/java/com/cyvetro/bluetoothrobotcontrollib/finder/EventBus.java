/*
 * Routes GATT events by device address to the registered robots through one lazily created shared
 * instance. BluetoothLeService posts the events, and each matching robot gets the call on the
 * poster's thread.
 */
package com.cyvetro.bluetoothrobotcontrollib.finder;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cyvetro.bluetoothrobotcontrollib.BaseRobot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the GATT events of a connection to the robots registered for it. A robot registers once
 * connected and unregisters when the link drops, so only live robots get events.
 */
public class EventBus {
    static private EventBus instance;

    /**
     * synchronized so that two first calls cannot create two instances.
     */
    static public synchronized EventBus getInstance() {
        if (null == EventBus.instance)
            EventBus.instance = new EventBus();
        return EventBus.instance;
    }

    /**
     * Copy-on-write, so posting can iterate while robots register or unregister.
     */
    private final List<BaseRobot> robots = new CopyOnWriteArrayList<BaseRobot>();

    public void register(BaseRobot robot) {
        // Registering the same robot twice has no effect.
        if (!robots.contains(robot))
            robots.add(robot);
    }

    public void unregister(BaseRobot robot) {
        robots.remove(robot);
    }

    public void postServicesDiscovered(String key) {
        // Every robot with a matching key is called, so two robots on one address would both get
        // the event.
        for (BaseRobot robot : robots)
            if (robot.getKey().equals(key))
                robot.onServicesDiscovered();
    }

    public void postCharacteristicChanged(String key, BluetoothGattCharacteristic characteristic) {
        for (BaseRobot robot : robots)
            if (robot.getKey().equals(key))
                robot.onCharacteristicChanged(characteristic);
    }
}
