/*
 * Exercises MipController against a MiposaurRobot whose commands are captured as bytes. The
 * controller's callback records each message's arg1: 1 when a playback ends and 0 when stop is
 * called. Playback keeps its own timing, so several tests sleep and then check what has gone out.
 * stop runs after each test to end any playback still running.
 */
package com.torrifen.jojo.dinomip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvetro.bluetoothrobotcontrollib.RobotCommand;
import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurCommandValues.GestureDetectType;
import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurRobot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rules of MipController's playback and commands, and of the routines and text it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class MipControllerTest {
    private final List<byte[]> sent = new CopyOnWriteArrayList<byte[]>();
    private final List<Integer> ends = new CopyOnWriteArrayList<Integer>();
    private final MipController controller = new MipController(new MiposaurRobot(null, Collections.emptyList(), null) {
        @Override
        public void sendRobotCommand(RobotCommand cmd) {
            sent.add(cmd.getBytes());
        }
    });

    {
        controller.setCallback(msg -> ends.add(msg.arg1));
    }

    @After
    public void stop() {
        controller.stop();
    }

    private byte[][] sent() {
        return sent.toArray(new byte[0][]);
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            bytes[i] = (byte) values[i];
        return bytes;
    }

    @Test
    public void playbackKeepsTheOrderWaitsEachStepAndReportsTheEnd() throws Exception {
        List<MipCommand> steps = new ArrayList<MipCommand>(List.of(new MipCommand(MipMove.PLAY_SOUND, 1),
                new MipCommand(MipMove.FORWARD, 700), new MipCommand(MipMove.PLAY_SOUND, 2)));
        // Setting the list starts it, so the first sound is sent at once.
        controller.setActionList(steps);
        assertEquals(1, sent.size());
        // A routine cannot start while a list is playing.
        assertFalse(controller.startActionSet(MipAction.DANCE));
        // The first sound holds playback for between 200 and 700 ms before the move is sent.
        Thread.sleep(200);
        assertEquals(1, sent.size());
        Thread.sleep(500);
        assertEquals(2, sent.size());
        Thread.sleep(1000);
        // The 700 ms forward step goes out with speed 15 and 100 units of 7 ms.
        assertArrayEquals(new byte[][]{bytes(6, 1, 0), bytes(0x71, 15, 100), bytes(6, 2, 0)}, sent());
        assertEquals(List.of(1), ends);
        // Playback consumes the very list it was given.
        assertTrue(steps.isEmpty());

        controller.stop();
        // stop still reports 0 after the playback has already ended.
        assertEquals(List.of(1, 0), ends);
    }

    @Test
    public void queuedStepsWaitForPlaybackButPlayingNowStartsAtOnce() throws Exception {
        controller.setActionList(new ArrayList<MipCommand>());
        // Queued with false, the routine and the sound wait for startPlayback.
        controller.queueActionSet(MipAction.MIPMIP, false);
        controller.queueOrPlaySound((byte) 9, false);
        assertEquals(0, sent.size());
        controller.startPlayback();
        Thread.sleep(1000);
        // MIPMIP is a sound followed by a turn, and the queued sound follows both.
        assertArrayEquals(new byte[][]{bytes(6, 57, 0), bytes(0x74, 70, 24), bytes(6, 9, 0)}, sent());

        sent.clear();
        // With true, both go out at once: sound 9 is sent straight after the routine's first
        // sound, without waiting for its turn.
        assertTrue(controller.queueActionSet(MipAction.MIPMIP, true));
        controller.queueOrPlaySound((byte) 9, true);
        assertArrayEquals(new byte[][]{bytes(6, 57, 0), bytes(6, 9, 0)}, sent());
    }

    @Test
    public void theStepSizeClimbsAndFallsAlongItsLadder() {
        List<Integer> sizes = new ArrayList<Integer>();
        // 40 is above the ladder's top and becomes 30. Each decrease then moves one rung down, and
        // increases climb back to 30, which stays the top.
        controller.setStepSize(40);
        for (int i = 0; i < 5; i++) {
            sizes.add(controller.getStepSize());
            controller.decreaseStep();
        }
        for (int i = 0; i < 4; i++) {
            controller.increaseStep();
            sizes.add(controller.getStepSize());
        }
        // A negative size becomes 0.
        controller.setStepSize(-3);
        sizes.add(controller.getStepSize());
        assertEquals(List.of(30, 20, 15, 10, 5, 15, 20, 30, 30, 0), sizes);
    }

    @Test
    public void driveClampsDropsSmallValuesAndMirrorsTheTurnBackward() {
        // The expected bytes show 20 being clamped, {0.5, 1} dropped to zeros as too small, and
        // the turn of {4, -9} mirrored because the second value is negative.
        controller.drive(new float[]{20, 20});
        controller.drive(new float[]{0.5f, 1});
        controller.drive(new float[]{4, -9});
        assertArrayEquals(new byte[][]{bytes(0x78, 0x20, 0x60), bytes(0x78, 0, 0), bytes(0x78, 0x40, 0x70)}, sent());
    }

    @Test
    public void gesturesAndFallsAreHandledOnlyWhereTheyMeanSomething() {
        // Only HoldFrontAndBack and position 7 return false. The single 0 in ends shows that one
        // of the position checks stopped the controller.
        assertFalse(controller.handleGesture(GestureDetectType.kMiposuarGestureDetectHoldFrontAndBack));
        assertTrue(controller.handleGesture(GestureDetectType.kMiposuarGestureDetectPulled));
        assertTrue(controller.checkStandUp((byte) 3));
        controller.setRadarOn(true);
        assertTrue(controller.checkStandUp((byte) 2));
        assertFalse(controller.checkStandUp((byte) 7));
        assertArrayEquals(new byte[][]{bytes(6, 37, 0), bytes(0x0C, 0), bytes(6, 28, 0)}, sent());
        assertEquals(List.of(0), ends);
    }

    @Test
    public void textIsSplitIntoClausesOfMovesColoursAndSounds() throws Exception {
        // A greeting, a colour and a flash each map to one command: sound 35, then 0x84 with 0xFF,
        // 0, 0, 1, then 0x89 with 0, 0, 0xFF, 10, 10.
        assertTrue(controller.analyseText("hello"));
        assertTrue(controller.analyseText("red"));
        assertTrue(controller.analyseText("flash blue"));
        assertArrayEquals(new byte[][]{bytes(6, 35, 0), bytes(0x84, 0xFF, 0, 0, 1), bytes(0x89, 0, 0, 0xFF, 10, 10)}, sent());

        sent.clear();
        // Clauses joined by "and" play in order, and "slightly" gives the second turn an angle of
        // 5 against the first's 17.
        assertTrue(controller.analyseText("turn right and turn left slightly"));
        Thread.sleep(1000);
        assertArrayEquals(new byte[][]{bytes(0x74, 17, 24), bytes(0x73, 5, 24)}, sent());

        // the idle reaction may be a routine, which is refused while the last one still plays
        controller.stop();
        sent.clear();
        assertFalse(controller.analyseText("grumble"));
        assertEquals(6, sent.get(0)[0]);

        // a capital Stop stops too, and a half turn to the right or "tout droit" turns no more than it says
        ends.clear();
        assertTrue(controller.analyseText("Stop"));
        assertTrue(ends.contains(0));
        sent.clear();
        // A half turn gives angle 37, and "va tout droit" gives a 50-unit forward move and sound
        // 34. The count check shows that no second turn was sent.
        assertTrue(controller.analyseText("half turn right"));
        assertTrue(controller.analyseText("va tout droit"));
        assertArrayEquals(new byte[][]{bytes(0x74, 37, 24), bytes(0x71, 15, 50), bytes(6, 34, 0)}, Arrays.copyOf(sent(), 3));
        assertEquals(1, sent.stream().filter(command -> command[0] == 0x74).count());

        // "et" and "puis" split the text into three clauses, with "tourne" second.
        CommandSplitter splitter = new CommandSplitter("dance et tourne puis avance");
        assertEquals(3, splitter.getCount());
        assertEquals("tourne", splitter.getSubString(1));
        // An "and" inside a word does not split the text.
        assertEquals(1, new CommandSplitter("standard landing").getCount());
        // A null text gives no clauses, and asking for one returns an empty string.
        CommandSplitter nothing = new CommandSplitter(null);
        assertEquals(0, nothing.getCount());
        assertEquals("", nothing.getSubString(0));
    }

    @Test
    public void routinesHaveTheirStepsInFreshLists() {
        RoutineLibrary library = new RoutineLibrary();
        MipAction[] actions = {MipAction.DANCE, MipAction.TRIANGLE, MipAction.TURN_AROUND, MipAction.INFINITY,
                MipAction.BOXING, MipAction.ATTACK, MipAction.SLEEP, MipAction.SPINNING_TOP, MipAction.SQUARE};
        List<Integer> sizes = new ArrayList<Integer>();
        for (MipAction action : actions)
            sizes.add(library.stepsFor(action).size());
        assertEquals(List.of(61, 11, 122, 136, 28, 28, 10, 28, 15), sizes);

        List<MipCommand> square = library.stepsFor(MipAction.SQUARE);
        // stepsFor hands out a new list on each call, so clearing one leaves the library's routine
        // intact.
        square.clear();
        assertEquals(15, library.stepsFor(MipAction.SQUARE).size());
        // Index 60, the last of DANCE's 61 steps, is a chest flash.
        assertEquals(MipMove.CHEST_FLASH_COLOR, library.stepsFor(MipAction.DANCE).get(60).action);
    }
}
