/*
 * Holds a command byte plus its data bytes and converts between that form and the flat byte array
 * that goes over GATT. create takes the parts, fromBytes splits a received array, and getBytes and
 * getDescription rebuild the wire form.
 */
package com.cyvetro.bluetoothrobotcontrollib;

import java.util.ArrayList;

/**
 * One command to or from the robot: a command byte followed by its data bytes, which go over the
 * link in that order.
 */
public class RobotCommand {
    private final byte commandValue;
    private final ArrayList<Byte> dataArray = new ArrayList<Byte>();

    private RobotCommand(byte commandValue, byte[] bytes, int dataStart) {
        this.commandValue = commandValue;
        // Copies from dataStart on, so create keeps every byte and fromBytes skips the command
        // byte.
        for (int i = dataStart; i < bytes.length; i++) {
            this.dataArray.add(bytes[i]);
        }
    }

    public static RobotCommand create(byte command, byte... data) {
        return new RobotCommand(command, data, 0);
    }

    /**
     * Builds the command that the robot sent: the first byte is its value and the rest its data.
     */
    public static RobotCommand fromBytes(byte[] bytes) {
        // For example {0x79, 0x6E, 0x02} gives value 0x79 and data [0x6E, 0x02]. An empty array
        // throws, and ReceiveService avoids that by skipping empty values.
        return new RobotCommand(bytes[0], bytes, 1);
    }

    public byte getCommandValue() {
        return this.commandValue;
    }

    public ArrayList<Byte> getDataArray() {
        // Returns the live list, so changes made to it show up in getBytes.
        return this.dataArray;
    }

    public byte[] getBytes() {
        // One extra slot for the command byte; with no data the result is that single byte.
        byte[] bytes = new byte[this.dataArray.size() + 1];
        bytes[0] = this.commandValue;
        for (int i = 0; i < this.dataArray.size(); i++) {
            bytes[i + 1] = this.dataArray.get(i);
        }
        return bytes;
    }

    /**
     * The bytes in hex, e.g. "79 6E 02 00 00" for a status reply.
     */
    public String getDescription() {
        StringBuilder description = new StringBuilder();
        for (byte b : getBytes()) {
            // A negative byte prints in unsigned form, so -1 shows as FF.
            description.append(String.format("%02X ", b));
        }
        return description.toString().trim();
    }
}
