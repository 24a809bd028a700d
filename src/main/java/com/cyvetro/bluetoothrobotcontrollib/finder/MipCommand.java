/*
 * Holds a command byte with an optional sub-command and extra parameter, and packs them into a
 * RobotCommand tagged with MipCommandValues.SEND_COMMAND.
 */
package com.cyvetro.bluetoothrobotcontrollib.finder;

import com.cyvetro.bluetoothrobotcontrollib.RobotCommand;

public class MipCommand {
    public byte command;
    public byte subCommand;
    public byte extend;

    /**
     * Defaults to sub-command 0 and extend -1, so toRobotCommand sends only the command and
     * sub-command bytes.
     */
    public MipCommand(byte command) {
        this(command, (byte) 0, (byte) -1);
    }

    public MipCommand(byte command, byte subCommand, byte extend) {
        this.command = command;
        this.subCommand = subCommand;
        this.extend = extend;
    }

    public static MipCommand create(byte command) {
        return new MipCommand(command);
    }

    public RobotCommand toRobotCommand() {
        // An extend value of -1 means no extra parameter
        if (this.extend == -1)
            return RobotCommand.create(MipCommandValues.SEND_COMMAND, this.command, this.subCommand);
        // When extend is set, it follows the sub-command and is followed by a trailing zero byte.
        return RobotCommand.create(MipCommandValues.SEND_COMMAND, this.command, this.subCommand, this.extend, (byte) 0);
    }
}
