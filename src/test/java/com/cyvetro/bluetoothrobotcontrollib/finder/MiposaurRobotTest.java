/*
 * Drives MiposaurRobot from both sides without a link. Replies are injected through
 * handleReceivedMipCommand and checked against the listener events and fields they set. Commands
 * are captured as bytes in place of being sent. Each reply type is accepted only at its exact data
 * size.
 */
package com.cyvetro.bluetoothrobotcontrollib.finder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvetro.bluetoothrobotcontrollib.RobotCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Reply decoding and command encoding of MiposaurRobot.
 */
@RunWith(RobolectricTestRunner.class)
public class MiposaurRobotTest {
    private final List<String> heard = new ArrayList<String>();
    private final List<byte[]> sent = new ArrayList<byte[]>();

    /**
     * Overriding sendRobotCommand records each command's bytes instead of sending it.
     */
    private final MiposaurRobot robot = new MiposaurRobot(null, Collections.emptyList(), null) {
        @Override
        public void sendRobotCommand(RobotCommand cmd) {
            sent.add(cmd.getBytes());
        }
    };

    {
        robot.setListener(new MiposaurRobot.MiposaurRobotListener() {
            public void onReady(MiposaurRobot r) { heard.add("ready"); }
            public boolean onCommandReceived(MiposaurRobot r, RobotCommand c) { return true; }
            public void onDisconnected(MiposaurRobot r) { heard.add("disconnected"); }
            public void onFirmwareVersion(Date date, int build) { heard.add("firmware " + build); }
            public void onHardwareVersion(int version, int revision) { heard.add("hardware " + version + " rev " + revision); }
            public void onPingResult(MiposaurRobot r, boolean bootloader) { heard.add("ping " + bootloader); }
            public void onPositionChanged(MiposaurRobot r, byte position) { heard.add("position " + position); }
            public void onRawData(ArrayList<Byte> data, int length) { heard.add("raw " + length); }
            public void onStatusChanged(MiposaurRobot r, int status) { heard.add("status " + status); }
            public void onVolumeLevel(int level) { heard.add("volume " + level); }
        });
    }

    private void receive(int command, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++)
            bytes[i] = (byte) data[i];
        robot.handleReceivedMipCommand(RobotCommand.create((byte) command, bytes));
    }

    @Test
    public void repliesOfTheRightSizeAreDecoded() {
        // Of the four bytes, the first becomes the battery status and the second the position, and
        // the position is reported first.
        receive(0x79, 110, 3, 0, 0);
        receive(0x19, 30, 7);
        receive(0x19, 5, 7);
        // The volume is reported as a signed byte, so 200 reads as -56.
        receive(0x16, 200);
        // The bytes 15, 0, 31 give 31 January 2015, and the last byte, 4, gives the build.
        receive(0x14, 15, 0, 31, 4);
        // A one-byte reply and an empty one are both accepted. The empty one reports false and
        // sets the pingResponse checked below.
        receive(0xFF, 2);
        receive(0xFF);
        receive(0x03, 1, 2);
        assertEquals(List.of("position 3", "status 110", "hardware 7 rev 4", "hardware 7 rev 0", "volume -56",
                "firmware 4", "ping true", "ping false", "raw 2"), heard);
        assertEquals(110, robot.batteryStatus);
        assertEquals(3, robot.position);
        assertEquals(MiposaurCommandValues.PingResponse.kMiposaurPingResponseNormalRomNoBootloader, robot.pingResponse);
        Calendar firmware = Calendar.getInstance();
        firmware.setTime(robot.firmwareVersionDate);
        assertEquals(List.of(2015, Calendar.JANUARY, 31),
                List.of(firmware.get(Calendar.YEAR), firmware.get(Calendar.MONTH), firmware.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void repliesOfAnotherSizeAreDropped() {
        // Each reply is one byte off the sizes accepted above, so no event fires and the fields
        // keep 0 and null.
        receive(0x79, 110, 3, 0);
        receive(0x19, 30);
        receive(0x16);
        receive(0x14, 15, 6, 1);
        receive(0xFF, 1, 2);
        assertEquals(List.of(), heard);
        assertEquals(0, robot.batteryStatus);
        assertNull(robot.firmwareVersionDate);
    }

    @Test
    public void joystickDrivesAndTurnsAreEncoded() {
        // The expected bytes show each value clamped to [-1, 1] and scaled by 32. -0.25 gives 8
        // plus 0x20 for a negative value, so 40. 0.5 gives 16 plus 0x40, so 80. -3 clamps to -1,
        // giving 32 plus 0x60, so 128. 0 gives 0.
        robot.setJoystickDirection(new float[]{0.5f, -0.25f});
        robot.setJoystickDirection(new float[]{-3f, 0f});
        // Durations go out in units of 7 ms and speeds are capped at 30. So 700 gives 100, 350
        // gives 50, 2000 caps at 255, and speed 40 becomes 30.
        robot.driveForward(700, 40);
        robot.driveForward(2000, 15);
        robot.driveBackward(350, 10);
        // Angles go out divided by 4 and capped at 90, so 500 gives 90 and 180 gives 45. The turn
        // speed is capped at 24.
        robot.turnLeft(500, 30);
        robot.turnRight(180, 10);
        robot.setVolumeLevel((byte) 7);
        byte[][] expected = {
                {0x78, 40, 80}, {0x78, 0, (byte) 128},
                {0x71, 30, 100}, {0x71, 15, (byte) 255}, {0x72, 10, 50},
                {0x73, 90, 24}, {0x74, 45, 10}, {0x18, 7}};
        assertArrayEquals(expected, sent.toArray(new byte[0][]));
        assertEquals(7, robot.volumeLevel);
    }

    @Test
    public void aPlaySoundCommandCarriesTheSound() {
        // Each play-sound command ends with a 0 after the sound's bytes, so 9, 1, 5 goes out as 9,
        // 1, 5, 0.
        robot.sendMipCommand(MipCommand.create((byte) 42));
        robot.sendMipCommand(new MipCommand((byte) 9, (byte) 1, (byte) 5));
        assertArrayEquals(new byte[][]{{0x06, 42, 0}, {0x06, 9, 1, 5, 0}}, sent.toArray(new byte[0][]));
    }
}
