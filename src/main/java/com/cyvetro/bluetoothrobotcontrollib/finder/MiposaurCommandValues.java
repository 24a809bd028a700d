/*
 * Holds the byte values used to build and read robot commands: opcode fields, joystick direction
 * bases, flag and sequence bytes, and four small enums that each pair a constant with a code. The
 * fields are public static and not final, so each holds one value shared by every user. Callers
 * such as MiposaurRobot read them at the moment of use, so an assignment anywhere changes every
 * later command. Several values repeat across fields (commandJoystickBackward and commandCode0x20
 * are both 32, and sequence fields equal many opcodes), so a byte on its own cannot tell which
 * field it came from.
 */
package com.cyvetro.bluetoothrobotcontrollib.finder;

public class MiposaurCommandValues {
    /**
     * Values above 127 are written as negative literals because Java bytes are signed; -125 has
     * the same bit pattern as unsigned 0x83, and each commandCode field's name matches its value
     * read as unsigned hex in this way.
     */
    public static byte commandCode0x83 = (byte) -125;
    /**
     * MiposaurRobot.setChestColor sends this with four data bytes.
     */
    public static byte commandSetChestColor = (byte) -124;
    /**
     * MiposaurRobot.flashChestColor sends this with five data bytes.
     */
    public static byte commandFlashChestColor = (byte) -119;
    public static byte commandCode0x04 = (byte) 4;
    public static byte commandCode0x12 = (byte) 18;
    public static byte commandCode0x13 = (byte) 19;
    public static byte commandCode0x06 = (byte) 6;
    public static byte commandCode0x77 = (byte) 119;
    /**
     * Sent with no data; the decoder accepts only a reply with four data bytes.
     */
    public static byte commandGetSoftwareVersion = (byte) 20;
    /**
     * Sent with no data; the decoder accepts only a reply with two data bytes.
     */
    public static byte commandGetHardwareVersion = (byte) 25;
    public static byte commandCode0x8C = (byte) -116;
    /**
     * Replies with this value are handed whole to the listener's onRawData, with no size check.
     */
    public static byte commandPassthrough = (byte) 3;
    /**
     * MiposaurRobot's decoder has no branch for this value, so a reply carrying it reaches only
     * the listener's onCommandReceived.
     */
    public static byte commandGetUserData = (byte) 33;
    public static byte commandCode0x22 = (byte) 34;
    /**
     * Sent with one data byte, the level exactly as passed to setVolumeLevel.
     */
    public static byte commandSetVolume = (byte) 24;
    /**
     * The decoder accepts only a reply with exactly one data byte.
     */
    public static byte commandGetVolumeLevel = (byte) 22;
    // Joystick offsets: the magnitude (0..32) is added to the direction base value
    public static byte commandJoystickForward;
    public static byte commandJoystickBackward = (byte) 32;
    public static byte commandJoystickLeft = (byte) 96;
    public static byte commandJoystickRight = (byte) 64;
    /**
     * The fields here without an initializer, firstFlagOff, secondFlagOff and sequence0, all hold
     * the Java default 0.
     */
    public static byte firstFlagOff;
    public static byte firstFlagOn = (byte) 1;
    public static byte secondFlagOff;
    public static byte secondFlagOn = (byte) 1;
    /**
     * Each sequenceN holds N for N from 0 to 93, so these overlap many opcode values, for example
     * sequence18 and commandCode0x12.
     */
    public static byte sequence0;
    public static byte sequence1 = (byte) 1;
    public static byte sequence2 = (byte) 2;
    public static byte sequence3 = (byte) 3;
    public static byte sequence4 = (byte) 4;
    public static byte sequence5 = (byte) 5;
    public static byte sequence6 = (byte) 6;
    public static byte sequence7 = (byte) 7;
    public static byte sequence8 = (byte) 8;
    public static byte sequence9 = (byte) 9;
    public static byte sequence10 = (byte) 10;
    public static byte sequence11 = (byte) 11;
    public static byte sequence12 = (byte) 12;
    public static byte sequence13 = (byte) 13;
    public static byte sequence14 = (byte) 14;
    public static byte sequence15 = (byte) 15;
    public static byte sequence16 = (byte) 16;
    public static byte sequence17 = (byte) 17;
    public static byte sequence18 = (byte) 18;
    public static byte sequence19 = (byte) 19;
    public static byte sequence20 = (byte) 20;
    public static byte sequence21 = (byte) 21;
    public static byte sequence22 = (byte) 22;
    public static byte sequence23 = (byte) 23;
    public static byte sequence24 = (byte) 24;
    public static byte sequence25 = (byte) 25;
    public static byte sequence26 = (byte) 26;
    public static byte sequence27 = (byte) 27;
    public static byte sequence28 = (byte) 28;
    public static byte sequence29 = (byte) 29;
    public static byte sequence30 = (byte) 30;
    public static byte sequence31 = (byte) 31;
    public static byte sequence32 = (byte) 32;
    public static byte sequence33 = (byte) 33;
    public static byte sequence34 = (byte) 34;
    public static byte sequence35 = (byte) 35;
    public static byte sequence36 = (byte) 36;
    public static byte sequence37 = (byte) 37;
    public static byte sequence38 = (byte) 38;
    public static byte sequence39 = (byte) 39;
    public static byte sequence40 = (byte) 40;
    public static byte sequence41 = (byte) 41;
    public static byte sequence42 = (byte) 42;
    public static byte sequence43 = (byte) 43;
    public static byte sequence44 = (byte) 44;
    public static byte sequence45 = (byte) 45;
    public static byte sequence46 = (byte) 46;
    public static byte sequence47 = (byte) 47;
    public static byte sequence48 = (byte) 48;
    public static byte sequence49 = (byte) 49;
    public static byte sequence50 = (byte) 50;
    public static byte sequence51 = (byte) 51;
    public static byte sequence52 = (byte) 52;
    public static byte sequence53 = (byte) 53;
    public static byte sequence54 = (byte) 54;
    public static byte sequence55 = (byte) 55;
    public static byte sequence56 = (byte) 56;
    public static byte sequence57 = (byte) 57;
    public static byte sequence58 = (byte) 58;
    public static byte sequence59 = (byte) 59;
    public static byte sequence60 = (byte) 60;
    public static byte sequence61 = (byte) 61;
    public static byte sequence62 = (byte) 62;
    public static byte sequence63 = (byte) 63;
    public static byte sequence64 = (byte) 64;
    public static byte sequence65 = (byte) 65;
    public static byte sequence66 = (byte) 66;
    public static byte sequence67 = (byte) 67;
    public static byte sequence68 = (byte) 68;
    public static byte sequence69 = (byte) 69;
    public static byte sequence70 = (byte) 70;
    public static byte sequence71 = (byte) 71;
    public static byte sequence72 = (byte) 72;
    public static byte sequence73 = (byte) 73;
    public static byte sequence74 = (byte) 74;
    public static byte sequence75 = (byte) 75;
    public static byte sequence76 = (byte) 76;
    public static byte sequence77 = (byte) 77;
    public static byte sequence78 = (byte) 78;
    public static byte sequence79 = (byte) 79;
    public static byte sequence80 = (byte) 80;
    public static byte sequence81 = (byte) 81;
    public static byte sequence82 = (byte) 82;
    public static byte sequence83 = (byte) 83;
    public static byte sequence84 = (byte) 84;
    public static byte sequence85 = (byte) 85;
    public static byte sequence86 = (byte) 86;
    public static byte sequence87 = (byte) 87;
    public static byte sequence88 = (byte) 88;
    public static byte sequence89 = (byte) 89;
    public static byte sequence90 = (byte) 90;
    public static byte sequence91 = (byte) 91;
    public static byte sequence92 = (byte) 92;
    public static byte sequence93 = (byte) 93;
    public static byte commandCode0x76 = (byte) 118;
    /**
     * Sent with no data; the decoder accepts a reply with four data bytes and reads only the first
     * two.
     */
    public static byte commandGetStatus = (byte) 121;
    public static byte commandCode0x20 = (byte) 32;
    public static byte commandCode0x09 = (byte) 9;
    public static byte commandCode0x17 = (byte) 23;
    public static byte commandCode0x15 = (byte) 21;
    public static byte commandSetHeadLed = (byte) -118;
    public static byte commandCode0x8B = (byte) -117;
    public static byte commandSetRadar = (byte) 12;
    public static byte commandCode0x0D = (byte) 13;
    public static byte commandCode0x0E = (byte) 14;
    public static byte commandCode0x0F = (byte) 15;
    public static byte commandCode0x0B = (byte) 11;
    public static byte commandGestureDetect = (byte) 10;
    public static byte commandCode0xFA = (byte) -6;
    public static byte commandCode0xFB = (byte) -5;
    public static byte commandCode0xFE = (byte) -2;
    /**
     * Ping replies may carry zero or one data byte; the decoder handles both sizes.
     */
    public static byte commandPing = (byte) -1;
    /**
     * Sent with two data bytes from setJoystickDirection, the vertical byte first and the
     * horizontal byte second.
     */
    public static byte commandSetJoystick = (byte) 120;
    public static byte commandCode0x70 = (byte) 112;
    /**
     * The drive commands carry the capped speed first and the duration divided by 7 second.
     */
    public static byte commandDriveForward = (byte) 113;
    public static byte commandDriveBackward = (byte) 114;
    /**
     * The turn commands carry the angle divided by 4 first and the capped speed second, the
     * reverse of the drive commands.
     */
    public static byte commandTurnLeft = (byte) 115;
    public static byte commandTurnRight = (byte) 116;
    /**
     * Sent with a single style byte taken unchanged from setFalloverStyle.
     */
    public static byte commandFallover = (byte) 8;
    public static byte commandCode0x1A = (byte) 26;
    /**
     * Speed of the turn commands; turnLeft and turnRight cap any speed at 24.
     */
    public static byte turnSpeed = (byte) 24;

    /**
     * Codes for the single data byte of a ping reply; MiposaurRobot reports the bootloader only
     * for kMiposaurPingResponseBootloader.
     */
    public enum PingResponse {
        kMiposaurPingResponseNormalRomNoBootloader((byte) 0),
        kMiposaurPingResponseNormalRomHasBootloader((byte) 1),
        kMiposaurPingResponseBootloader((byte) 2);
        
        byte commandByte;

        private PingResponse(byte code) {
            this.commandByte = code;
        }

        /**
         * Scans values() in declaration order and returns null for any byte that matches no
         * constant, for example 5, so callers must allow a null result.
         */
        public static PingResponse fromByte(byte code) {
            for (PingResponse p : values()) {
                if (p.commandByte == code) {
                    return p;
                }
            }
            return null;
        }
    }

    /**
     * The codes are not in declaration order (the last two are 9 then 7) and skip 4 to 6 and 8, so
     * ordinal() is not the code. There is also no lookup method, and MiposaurRobot stores the raw
     * position byte even when no constant has that code.
     */
    public enum RobotPosition {
        kMiposaurPositionOnFontCantGetup((byte) 0),
        kMiposaurPositionOnFront((byte) 1),
        kMiposaurPositionUpright((byte) 2),
        kMiposaurPositionOnBack((byte) 3),
        kMiposaurPositionSleepingPos((byte) 9),
        kMiposaurPositionPickedUp((byte) 7);
        
        /**
         * Public, unlike the code fields of the other enums; MiposaurRobot reads it to set its
         * starting position.
         */
        public byte positionCode;

        private RobotPosition(byte code) {
            this.positionCode = code;
        }
    }

    /**
     * Codes run 1 to 13 in declaration order, so each code equals ordinal() + 1. The field is
     * package-private and there is no lookup method.
     */
    public enum GestureDetectType {
        kMiposuarGestureDetectSwipeFrontLR((byte) 1),
        kMiposuarGestureDetectSwipeFrontRL((byte) 2),
        kMiposuarGestureDetectSwipeAroundLRB((byte) 3),
        kMiposuarGestureDetectSwipeAroundRLB((byte) 4),
        kMiposuarGestureDetectHoldFrontAndBack((byte) 5),
        kMiposuarGestureDetectFrontTowards((byte) 6),
        kMiposuarGestureDetectBackTowards((byte) 7),
        kMiposuarGestureDetectPulled((byte) 8),
        kMiposuarGestureDetectPushed((byte) 9),
        kMiposuarGestureDetectSeatedBackward((byte) 10),
        kMiposuarGestureDetectSeatedLeft((byte) 11),
        kMiposuarGestureDetectSeatedRight((byte) 12),
        kMiposuarGestureDetectSeatedCenter((byte) 13);
        
        byte commandByte;

        private GestureDetectType(byte gestureType) {
            this.commandByte = gestureType;
        }
    }

    /**
     * Codes run 0 to 4 in declaration order, so each code equals ordinal().
     */
    public enum HeadLedMode {
        kMiposaurHeadLed_Off((byte) 0),
        kMiposaurHeadLed_On((byte) 1),
        kMiposaurHeadLed_BlinkSlow((byte) 2),
        kMiposaurHeadLed_BlinkFast((byte) 3),
        kMiposaurHeadLed_FadeIn((byte) 4);
        
        byte commandByte;

        private HeadLedMode(byte ledMode) {
            this.commandByte = ledMode;
        }
    }
}
