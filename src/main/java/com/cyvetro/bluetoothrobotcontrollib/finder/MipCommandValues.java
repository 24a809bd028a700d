/*
 * Byte values for the command position of a RobotCommand sent to the robot.
 */
package com.cyvetro.bluetoothrobotcontrollib.finder;

public class MipCommandValues {
    /**
     * Asks the robot to run a command of its own, such as playing a sound.
     */
    public static byte SEND_COMMAND = (byte) 0x06;
}
