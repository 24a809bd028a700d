/*
 * Wraps one robot's GATT link for subclasses. connect hands the robot to BluetoothLeService, which
 * later calls onConnectionStateChange. Once services are discovered, onServicesDiscovered builds a
 * WriteService plus one ReceiveService for each spec, and after that sendRobotCommand can write.
 * Incoming values reach onCharacteristicChanged, are routed by service UUID, and return through
 * propertyChange as onRobotCommandReceived. gattServices and writeService are shared between these
 * callbacks and the sender, and onDisconnect empties both.
 */
package com.cyvetro.bluetoothrobotcontrollib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import com.cyvetro.bluetoothrobotcontrollib.gatt.GattCharacteristicSpec;
import com.cyvetro.bluetoothrobotcontrollib.gatt.GattService;
import com.cyvetro.bluetoothrobotcontrollib.gatt.ReceiveService;
import com.cyvetro.bluetoothrobotcontrollib.gatt.WriteService;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A robot on a GATT link: commands go out through its WriteService, and the characteristics of
 * its specs report what the robot sends. Subclasses react through the hooks onConnect,
 * onPeripheralReady, onDisconnect and onRobotCommandReceived.
 */
public class BaseRobot implements PropertyChangeListener {
    /**
     * One of BluetoothProfile's STATE_ values, set before the matching hook runs.
     */
    public int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    protected BluetoothDevice bluetoothDevice;
    protected List<GattCharacteristicSpec> characteristicSpecs;
    protected BluetoothLeService leService;
    protected WriteService writeService;
    /**
     * A CopyOnWriteArrayList, so onCharacteristicChanged can iterate while onServicesDiscovered or
     * onDisconnect rebuilds or clears the list during another call.
     */
    protected List<GattService> gattServices = new CopyOnWriteArrayList<GattService>();

    public BaseRobot(BluetoothDevice bluetoothDevice, List<GattCharacteristicSpec> characteristicSpecs, BluetoothLeService leService) {
        this.bluetoothDevice = bluetoothDevice;
        this.characteristicSpecs = characteristicSpecs;
        this.leService = leService;
    }

    /**
     * The key of this robot's link in the BluetoothLeService: the device address.
     */
    public String getKey() {
        return bluetoothDevice.getAddress();
    }

    public String getName() {
        return bluetoothDevice.getName();
    }

    public void connect() {
        // Marked as connecting before the request is made, because the service reports the real
        // state only later, through onConnectionStateChange.
        connectionState = BluetoothProfile.STATE_CONNECTING;
        leService.connect(bluetoothDevice, this);
    }

    public void disconnect() {
        leService.disconnect(getKey());
    }

    public void onConnectionStateChange(int newState) {
        // Any other state, such as connecting or disconnecting, is only recorded and runs no hook.
        connectionState = newState;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            onConnect();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            onDisconnect();
        }
    }

    /**
     * Opens the write service and one receive service a spec, then the peripheral is ready.
     */
    public void onServicesDiscovered() {
        // Clearing first means a repeated discovery replaces the services instead of adding a
        // second set.
        gattServices.clear();
        // Set before onPeripheralReady runs, so a subclass can already send commands from that
        // hook.
        writeService = new WriteService(leService, getKey());
        gattServices.add(writeService);
        for (GattCharacteristicSpec spec : characteristicSpecs) {
            ReceiveService receiveService = new ReceiveService(spec, leService, getKey());
            receiveService.addChangeListener(this);
            gattServices.add(receiveService);
        }
        onPeripheralReady();
    }

    /**
     * A notification or a finished write goes to the service that holds the characteristic.
     */
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        for (GattService gattService : gattServices) {
            // Matching is by service UUID only, so every service on that UUID gets the event, the
            // WriteService included; ReceiveService then checks the characteristic UUID itself.
            if (gattService.getServiceUuid().equals(characteristic.getService().getUuid())) {
                gattService.onCharacteristicChanged(characteristic);
            }
        }
    }

    public void onConnect() {
    }

    public void onDisconnect() {
        // With writeService null, sendRobotCommand drops every command until the next service
        // discovery.
        writeService = null;
        gattServices.clear();
    }

    public void onPeripheralReady() {
    }

    public void onRobotCommandReceived(RobotCommand cmd) {
    }

    /**
     * Sent once the peripheral is ready; before that there is nothing to write to.
     */
    public void sendRobotCommand(RobotCommand cmd) {
        // Read once into a local so the null check and the write see the same object, even if
        // onDisconnect clears the field in the meantime.
        WriteService writer = writeService;
        if (writer != null) {
            writer.writeData(cmd.getBytes(), null);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only the ReceiveService property carries a command; events with other property names are
        // ignored.
        if (event.getPropertyName().equals("lastRobotCommand")) {
            onRobotCommandReceived((RobotCommand) event.getNewValue());
        }
    }
}
