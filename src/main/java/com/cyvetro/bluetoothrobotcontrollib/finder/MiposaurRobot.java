/*
 * Wraps a connected robot as a BaseRobot subclass. The outgoing side turns requests, joystick
 * vectors, and drive and turn values into RobotCommand byte messages through sendRobotCommand. The
 * incoming side decodes replies into public fields and then calls the optional listener. On
 * connect the robot registers with EventBus and on a final disconnect it unregisters. Once the
 * peripheral is ready it sets a default position and sends five queries, spaced by 100 ms pauses,
 * before onReady. Replies pass from onRobotCommandReceived to handleReceivedMipCommand, which
 * gives the listener the first look before decoding, and each field keeps its last value until the
 * next matching reply.
 */
package com.cyvetro.bluetoothrobotcontrollib.finder;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.cyvetro.bluetoothrobotcontrollib.BaseRobot;
import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;
import com.cyvetro.bluetoothrobotcontrollib.RobotCommand;
import com.cyvetro.bluetoothrobotcontrollib.gatt.GattCharacteristicSpec;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Decodes status, version, volume, passthrough and ping replies into fields and listener
 * callbacks. Also encodes joystick, drive and turn values into command bytes.
 */
public class MiposaurRobot extends BaseRobot {
    /**
     * First status data byte, widened from a signed byte, so wire values 128..255 read as negative
     * numbers.
     */
    public int batteryStatus;
    /**
     * Derived by range from the first hardware-version byte; it stays 0 until that reply arrives
     * and is also 0 for bytes outside 6..101.
     */
    public int hardwareRevision;
    /**
     * Second hardware-version byte, widened with its sign and otherwise stored as received.
     */
    public int hardwareVersion;
    /**
     * Optional: each callback below checks it for null, and without a listener the decoder still
     * updates the fields.
     */
    protected MiposaurRobotListener listener = null;
    /**
     * Raw position byte from status replies. It starts at the Java default 0, onPeripheralReady
     * sets it to the on-back code 3, and any received byte is stored.
     */
    public byte position;
    /**
     * Null until a ping reply arrives, and also null after a one-byte ping reply that matches no
     * PingResponse.
     */
    public MiposaurCommandValues.PingResponse pingResponse;
    public int firmwareBuild;
    /**
     * Built from the four software-version bytes; null until that reply arrives.
     */
    public Date firmwareVersionDate;
    /**
     * Written both by setVolumeLevel when sending and by volume replies, so it holds whichever
     * came last.
     */
    public int volumeLevel;
    /**
     * While false, every received command is decoded, even when the listener returns true from
     * onCommandReceived.
     */
    public boolean handled = false;

    public interface MiposaurRobotListener {
        void onReady(MiposaurRobot miposaurRobot);

        /**
         * Offered each received command before decoding, including a null one; a true return skips
         * decoding only while handled is true.
         */
        boolean onCommandReceived(MiposaurRobot miposaurRobot, RobotCommand robotCommand);

        void onDisconnected(MiposaurRobot robot);

        void onFirmwareVersion(Date firmwareVersionDate, int firmwareBuild);

        void onHardwareVersion(int hardwareVersion, int hardwareRevision);

        /**
         * True only for the bootloader ping code; false for the other codes, for unknown codes and
         * for empty replies.
         */
        void onPingResult(MiposaurRobot miposaurRobot, boolean isInBootloader);

        /**
         * Called on every four-byte status reply, whether or not the position changed.
         */
        void onPositionChanged(MiposaurRobot miposaurRobot, byte position);

        /**
         * Receives the passthrough data list itself together with its size, whatever that size is,
         * including 0.
         */
        void onRawData(ArrayList<Byte> data, int length);

        void onStatusChanged(MiposaurRobot miposaurRobot, int status);

        void onVolumeLevel(int volumeLevel);
    }

    public MiposaurRobot(BluetoothDevice bluetoothDevice, List<GattCharacteristicSpec> characteristicSpecs, BluetoothLeService leService) {
        super(bluetoothDevice, characteristicSpecs, leService);
    }

    /**
     * Registers for EventBus delivery after the base connect, then blocks the calling thread for
     * 500 ms; an interrupt only ends the pause early and prints a stack trace.
     */
    @Override
    public void onConnect() {
        super.onConnect();
        EventBus.getInstance().register(this);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnect() {
        // While still STATE_CONNECTED, only the base disconnect runs. The robot stays registered on
        // EventBus and the listener gets no onDisconnected.
        if (connectionState == BluetoothProfile.STATE_CONNECTED) {
            super.onDisconnect();
            return;
        }
        // Past the early return, the base disconnect runs first, then the robot unregisters, and
        // onDisconnected comes last.
        super.onDisconnect();
        EventBus.getInstance().unregister(this);
        if (this.listener != null) {
            this.listener.onDisconnected(this);
        }
    }

    /**
     * Sends the software version, status, volume, user data and hardware version queries in that
     * order, sleeping 100 ms after the default position and after each query, so the caller blocks
     * for at least 600 ms. onReady fires once the queries are sent; nothing waits for replies, so
     * fields may still hold their defaults when onReady runs.
     */
    @Override
    public void onPeripheralReady() {
        super.onPeripheralReady();
        // Set before the status query so that a later status reply overwrites this default.
        setDefaultPosition();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        requestSoftwareVersion();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        requestStatus();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        requestVolumeLevel();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        requestUserData();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        requestHardwareVersion();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (this.listener != null) {
            this.listener.onReady(this);
        } else {
            // Without a listener the ready event is only logged; all five queries have still been
            // sent.
            Log.e("MipRobot", hashCode() + " peripheralDidBecomeReady callbackInterface = null");
        }
    }

    private void setDefaultPosition() {
        position = MiposaurCommandValues.RobotPosition.kMiposaurPositionOnBack.positionCode;
    }

    public void setListener(MiposaurRobotListener listener) {
        this.listener = listener;
    }

    /**
     * Logs the command description, then hands the command to the decoder below.
     */
    public void onRobotCommandReceived(RobotCommand cmd) {
        Log.d("MiposaurRobot", "didReceiveRobotCommand:: " + cmd.getDescription());
        handleReceivedMipCommand(cmd);
    }

    /**
     * The reply to this query updates position and batteryStatus.
     */
    public void requestStatus() {
        sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandGetStatus));
    }

    public void requestVolumeLevel() {
        Log.d("getMipVolumeLevel", "start get");
        sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandGetVolumeLevel));
    }

    /**
     * The local field changes before the command is sent, so it shows the requested level even if
     * no volume reply ever confirms it.
     */
    public void setVolumeLevel(byte level) {
        this.volumeLevel = level;
        sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandSetVolume, level));
    }

    /**
     * A reply carrying this command value is not decoded; only onCommandReceived sees it.
     */
    public void requestUserData() {
        sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandGetUserData));
    }

    public void requestHardwareVersion() {
        sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandGetHardwareVersion));
    }

    public void requestSoftwareVersion() {
        sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandGetSoftwareVersion));
    }

    /**
     * Sends whatever RobotCommand the MipCommand builds; no value checks happen here.
     */
    public void sendMipCommand(MipCommand cmd) {
        sendRobotCommand(cmd.toRobotCommand());
    }

    /**
     * Chooses a branch by the reply's command value. Most recognised branches check the data size,
     * store fields, call the listener and return. A size mismatch in the status, hardware, volume
     * or ping branches falls through to the single error log at the end.
     */
    public void handleReceivedMipCommand(RobotCommand cmd) {
        // Skip processing only when the listener consumed the command and handling is enabled
        if (this.listener == null || !this.listener.onCommandReceived(this, cmd) || !this.handled) {
            // This check runs after the listener has already been offered the command, so a
            // listener's onCommandReceived must accept null.
            if (cmd == null) {
                Log.d("MiposaurRobot", "handleReceivedMipCommand - RobotCommand is nil");
                return;
            }
            byte commandValue = cmd.getCommandValue();
            ArrayList<Byte> dataArray = cmd.getDataArray();
            String tag;
            String message;
            if (commandValue == MiposaurCommandValues.commandGetStatus) {
                Log.d("MiposaurRobot", "commandValue == MiposaurCommandValues.kMiposaurGetStatus dataArray.size()=" + dataArray.size());
                for (int i = 0; i < dataArray.size(); i++) {
                    Log.d("MiposaurRobot", "MiposaurCommandValues.kMiposaurGetStatus dataArray.get(i) (" + i + ")" + dataArray.get(i));
                }
                // Byte 1 is the position and byte 0 the battery status; bytes 2 and 3 are never
                // read.
                if (dataArray.size() == 4) {
                    byte newPosition = dataArray.get(1);
                    if (this.position != newPosition) {
                        this.position = newPosition;
                    }
                    Log.d("MiposaurRobot", " newPosition " + newPosition);
                    if (this.listener != null) {
                        this.listener.onPositionChanged(this, this.position);
                    }
                    // Battery is stored after the position callback, so a listener reading
                    // batteryStatus inside onPositionChanged still sees the previous value.
                    this.batteryStatus = dataArray.get(0);
                    if (this.listener != null) {
                        this.listener.onStatusChanged(this, this.batteryStatus);
                        return;
                    }
                    return;
                }
                tag = "MiposaurRobot";
                message = "ERROR: Data array count incorrect for MipGetStatus command";
            } else if (commandValue == MiposaurCommandValues.commandGetHardwareVersion) {
                if (dataArray.size() == 2) {
                    byte versionByte = dataArray.get(0);
                    // The revision is encoded in ranges of 8, starting at 6
                    if (versionByte < 6 || versionByte >= 14) {
                        if (versionByte >= 14 && versionByte < 22) {
                            this.hardwareRevision = 2;
                        } else if (versionByte >= 22 && versionByte < 30) {
                            this.hardwareRevision = 3;
                        } else if (versionByte >= 30 && versionByte < 38) {
                            this.hardwareRevision = 4;
                        } else if (versionByte >= 38 && versionByte < 46) {
                            this.hardwareRevision = 5;
                        } else if (versionByte >= 46 && versionByte < 54) {
                            this.hardwareRevision = 6;
                        } else if (versionByte >= 54 && versionByte < 62) {
                            this.hardwareRevision = 7;
                        } else if (versionByte >= 62 && versionByte < 70) {
                            this.hardwareRevision = 8;
                        } else if (versionByte >= 70 && versionByte < 78) {
                            this.hardwareRevision = 9;
                        } else if (versionByte >= 78 && versionByte < 86) {
                            this.hardwareRevision = 10;
                        } else if (versionByte >= 86 && versionByte < 94) {
                            this.hardwareRevision = 11;
                        } else if (versionByte < 94 || versionByte >= 102) {
                            this.hardwareRevision = 0;
                        } else {
                            this.hardwareRevision = 12;
                        }
                    } else {
                        this.hardwareRevision = 1;
                    }
                    this.hardwareVersion = dataArray.get(1);
                    if (this.listener != null) {
                        this.listener.onHardwareVersion(this.hardwareVersion, this.hardwareRevision);
                        return;
                    }
                    return;
                }
                tag = "MipRobot";
                message = "ERROR: Data array count incorrect for MipGetHardwareVersion command";
            } else if (commandValue == MiposaurCommandValues.commandGetSoftwareVersion) {
                if (dataArray.size() == 4) {
                    Calendar c = Calendar.getInstance();
                    // Byte 0 is years past 2000, byte 1 a month counted from 1 and shifted to
                    // Calendar's 0-based months with 0 clamped to the first month, and byte 2 the
                    // day. getInstance starts from the current moment, and this set call leaves
                    // the time-of-day fields alone. Calendar is lenient by default, so an
                    // out-of-range day rolls into a neighbouring month.
                    c.set(dataArray.get(0) + 2000, Math.max(0, dataArray.get(1) - 1), dataArray.get(2));
                    // Byte 3 is the build number, widened with its sign.
                    this.firmwareBuild = dataArray.get(3);
                    this.firmwareVersionDate = c.getTime();
                    if (this.listener != null) {
                        this.listener.onFirmwareVersion(this.firmwareVersionDate, this.firmwareBuild);
                    }
                    Log.e("MiposaurRobot", "miposaurFirmwareVersionDate " + this.firmwareVersionDate);
                    return;
                }
                Log.e("MiposaurRobot", "ERROR: Data array count incorrect for MiposaurGetSoftwareVersion command: " + cmd.getDescription());
                return;
            } else if (commandValue == MiposaurCommandValues.commandGetVolumeLevel) {
                Log.d("getMiposaurVolumeLevel", "return data");
                // Exactly one data byte is expected; it is widened with its sign, so wire values
                // 0x80..0xFF become negative.
                if (dataArray.size() == 1) {
                    this.volumeLevel = dataArray.get(0);
                    if (this.listener != null) {
                        this.listener.onVolumeLevel(this.volumeLevel);
                        return;
                    }
                    return;
                }
                tag = "MiposaurRobot";
                message = "Data array count incorrect for MiposaurGetVolumeLevel command";
            } else if (commandValue == MiposaurCommandValues.commandPassthrough) {
                // Without a listener the passthrough data is dropped; no field keeps it.
                if (this.listener != null) {
                    this.listener.onRawData(dataArray, dataArray.size());
                    return;
                }
                return;
            } else if (commandValue != MiposaurCommandValues.commandPing) {
                return;
            } else {
                // A one-byte reply is looked up with fromByte: code 2 reports the bootloader,
                // while 0, 1 or an unmatched byte report false, and an unmatched byte leaves
                // pingResponse null.
                if (dataArray.size() == 1) {
                    this.pingResponse = MiposaurCommandValues.PingResponse.fromByte(dataArray.get(0));
                    if (this.pingResponse == MiposaurCommandValues.PingResponse.kMiposaurPingResponseBootloader) {
                        if (this.listener != null) {
                            this.listener.onPingResult(this, true);
                        }
                        return;
                    } else {
                        if (this.listener != null) {
                            this.listener.onPingResult(this, false);
                        }
                        return;
                    }
                } else if (dataArray.size() == 0) {
                    // An empty ping reply is recorded as
                    // kMiposaurPingResponseNormalRomNoBootloader and reported as not in the
                    // bootloader.
                    this.pingResponse = MiposaurCommandValues.PingResponse.kMiposaurPingResponseNormalRomNoBootloader;
                    if (this.listener != null) {
                        this.listener.onPingResult(this, false);
                    }
                    return;
                } else {
                    tag = "MiposaurRobot";
                    message = "ERROR: Data array count incorrect for MiposaurGetUserData command";
                }
            }
            // Reached only from the size-mismatch branches, each of which sets tag and message.
            Log.e(tag, message);
        }
    }

    /**
     * Reads direction[0] as horizontal and direction[1] as vertical, so the array needs at least
     * two elements; each is scaled by 32, rounded and clamped to -32..32. Example (0.5, -1.0): x
     * is 16 to the right, giving 64 + 16 = 80, and y is 32 backward, giving 32 + 32 = 64, so the
     * command carries 64 then 80. Full left at -1.0 gives 96 + 32 = 128, which the byte cast turns
     * into -128.
     */
    public void setJoystickDirection(float[] direction) {
        int xPercent = Math.round(32.0f * direction[0]);
        int yPercent = Math.round(32.0f * direction[1]);
        int xClamped = Math.max(Math.min(xPercent, 32), -32);
        int yClamped = Math.max(Math.min(yPercent, 32), -32);
        // The direction is taken after clamping; a component that rounds to 0 counts as backward
        // or left here, but the zero magnitude then sends 0 for that axis.
        boolean forward = yClamped > 0;
        boolean right = xClamped > 0;
        xPercent = Math.abs(xClamped);
        yPercent = Math.abs(yClamped);
        byte yByte = yPercent != 0 ? (byte) ((forward ? MiposaurCommandValues.commandJoystickForward : MiposaurCommandValues.commandJoystickBackward) + yPercent) : (byte) 0;
        byte xByte = xPercent != 0 ? (byte) ((right ? MiposaurCommandValues.commandJoystickRight : MiposaurCommandValues.commandJoystickLeft) + xPercent) : (byte) 0;
        sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandSetJoystick, yByte, xByte));
    }

    /**
     * Sends the style byte unchanged as the single data byte.
     */
    public void setFalloverStyle(byte style) {
        Log.d("MiposaurRobot", "miposaurFalloverWithStyle(byte position) " + style);
        sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandFallover, style));
    }

    /**
     * Sends the four bytes in argument order with no range checks.
     */
    public void setChestColor(byte red, byte green, byte blue, byte b4) {
        sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandSetChestColor, red, green, blue, b4));
    }

    /**
     * Same layout as setChestColor, with a fifth byte appended.
     */
    public void flashChestColor(byte red, byte green, byte blue, byte b4, byte b5) {
        sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandFlashChestColor, red, green, blue, b4, b5));
    }

    /**
     * A negative duration passes the cap unchanged, so -70 gives -10 and goes out as 0xF6;
     * durations from 1 to 6 give 0.
     */
    public void driveForward(int duration, int speed) {
        // The duration is divided by 7 and capped at 255 before the byte cast, so results from 128
        // to 255 go out as 0x80..0xFF; a duration of 700 gives 100. Speed is capped at 30 with no
        // lower bound and is sent before the duration.
        sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandDriveForward, (byte) Math.min(speed, 30), (byte) Math.min(duration / 7, 255)));
    }

    public void driveBackward(int duration, int speed) {
        // Same encoding as driveForward; a duration of 350 gives 50.
        sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandDriveBackward, (byte) Math.min(speed, 30), (byte) Math.min(duration / 7, 255)));
    }

    /**
     * Angles below 4 give 0 by integer division, and a negative angle is not clamped, so -360
     * gives -90.
     */
    public void turnLeft(int angle, int speed) {
        // Angle is capped at 360 and then divided by 4, giving at most 90; 180 gives 45. Unlike
        // the drives, the angle goes before the speed, and the speed is capped at 24.
        sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandTurnLeft, (byte) (Math.min(angle, 360) / 4), (byte) Math.min(speed, 24)));
    }

    public void turnRight(int angle, int speed) {
        // Same encoding as turnLeft.
        sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandTurnRight, (byte) (Math.min(angle, 360) / 4), (byte) Math.min(speed, 24)));
    }
}
