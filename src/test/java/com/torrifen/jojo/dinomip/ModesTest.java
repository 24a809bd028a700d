/*
 * Runs the screens that drive the robot by themselves, end to end on a ConnectedApp. Each test
 * opens a screen from the menu, presses its controls and waits for the commands StandInRobot
 * receives, since the app sends them on its own timing and threads. The tilt test feeds
 * accelerometer events through the shadowed SensorManager, and the autonomous test counts moves.
 * The Simon tests read the game's sequence from the fragment and tap its pads. Each test ends by
 * checking that nothing more is sent, or that the game has given the menu back.
 */
package com.torrifen.jojo.dinomip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.StandInRobot;

/**
 * The screens that run the robot by themselves: tilt driving, autonomous mode and Simon.
 */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {
    private ConnectedApp connected;
    private StandInRobot robot;

    @Before
    public void start() throws Exception {
        connected = new ConnectedApp();
        robot = connected.robot;
    }

    @After
    public void close() {
        connected.close();
    }

    private int imageShown(int view) {
        // Reads which drawable resource the view shows, which tells power_on apart from power_off.
        return shadowOf(((ImageView) connected.activity.findViewById(view)).getDrawable()).getCreatedFromResId();
    }

    private String text(int view) {
        return ((TextView) connected.activity.findViewById(view)).getText().toString();
    }

    @Test
    public void tiltDrivesTheRobotUntilSwitchedOff() throws Exception {
        SensorManager sensors = connected.activity.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        connected.open(R.id.menu_tilt);
        // Opening the tilt screen plays sound 34.
        assertTrue(robot.waitForCommand(0x06, 34, 0));

        connected.click(R.id.ButtonAccelerometer);
        // Switching on plays sound 32 and shows power_on.
        assertTrue(robot.waitForCommand(0x06, 32, 0));
        assertEquals(R.drawable.power_on, imageShown(R.id.ButtonAccelerometer));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{-4, 0, 9}).build());
        // A tilt of -4 on x with the screen upright gives 0x20 and 0x50.
        assertTrue(robot.waitForCommand(0x78, 0x20, 0x50));

        // back from the background it drives on, and upside down a tilt is mirrored on both axes
        connected.app.pause().stop().restart().resume();
        robot.commands().clear();
        assertTrue(robot.waitForCommand(0x78, 0x20, 0x50));
        // Rotated by 180 degrees, the tilt {-4, -3, 5} gives 0x12 and 0x70.
        shadowOf(connected.activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{-4, -3, 5}).build());
        assertTrue(robot.waitForCommand(0x78, 0x12, 0x70));

        connected.click(R.id.ButtonAccelerometer);
        // Switching off plays sound 25, and nothing is sent after it.
        assertTrue(robot.waitForCommand(0x06, 25, 0));
        assertEquals(R.drawable.power_off, imageShown(R.id.ButtonAccelerometer));
        connected.assertNothingMoreSent();

        // a stop from elsewhere ends tilt driving too
        connected.click(R.id.ButtonAccelerometer);
        assertTrue(robot.waitForCommand(0x78));
        // A stop through the controller switches tilt driving off and resets the icon.
        connected.activity.getMipController().stop();
        assertEquals(R.drawable.power_off, imageShown(R.id.ButtonAccelerometer));
        connected.assertNothingMoreSent();
    }

    private int moves() {
        // Counts commands whose first byte is 0x71 to 0x74, which are the forms that forward,
        // backward and turn commands take in MiposaurRobotTest.
        int moves = 0;
        for (byte[] command : robot.commands())
            if (command[0] >= 0x71 && command[0] <= 0x74)
                moves++;
        return moves;
    }

    @Test
    public void autonomousModeQueuesBatchAfterBatchUntilStopped() throws Exception {
        connected.open(R.id.menu_autonomous);
        // Opening the screen plays sound 3 and shows the start text in a visible bubble.
        assertTrue(robot.waitForCommand(0x06, 3, 0));
        assertEquals(connected.activity.getString(R.string.speech_Auto_Start), text(R.id.textSpeechBubble));
        assertEquals(View.VISIBLE, connected.activity.findViewById(R.id.textSpeechBubble).getVisibility());
        robot.commands().clear();

        connected.click(R.id.ButtonAutonomous);
        assertEquals(connected.activity.getString(R.string.speech_Auto_Stop), text(R.id.textSpeechBubble));
        // Starting switches the bubble to the stop text and sends 0x8A, 10, 0xFF, 0xC8.
        assertTrue(robot.waitForCommand(0x8A, 10, 0xFF, 0xC8));
        // Polls for up to ten seconds for at least two moves.
        for (int tries = 0; tries < 100 && moves() < 2; tries++)
            Thread.sleep(100);
        assertTrue(moves() >= 2);

        // Stopping restores the start text and power_off, and ends all sending.
        connected.click(R.id.ButtonAutonomous);
        assertEquals(connected.activity.getString(R.string.speech_Auto_Start), text(R.id.textSpeechBubble));
        assertEquals(R.drawable.power_off, imageShown(R.id.ButtonAutonomous));
        connected.assertNothingMoreSent();
    }

    private SimonFragment startSimon() throws InterruptedException {
        // Opens the Simon screen only if it isn't already shown, because the first Simon test
        // opens it before a robot is found.
        if (!(connected.activity.getFragmentManager().findFragmentById(R.id.container) instanceof SimonFragment))
            connected.open(R.id.menu_simon);
        SimonFragment simon = (SimonFragment) connected.activity.getFragmentManager().findFragmentById(R.id.container);
        // Tapping start hides the start pad and disables the drive menu item while the game runs.
        tap(R.id.imageStart);
        assertEquals(View.INVISIBLE, connected.activity.findViewById(R.id.imageStart).getVisibility());
        ConnectedApp.idle();
        assertFalse(shadowOf(connected.activity).getOptionsMenu().findItem(R.id.menu_drive).isEnabled());
        awaitState(R.string.simon_state_play);
        return simon;
    }

    private void tap(int view) {
        View pad = connected.activity.findViewById(view);
        // Sends a down touch event and then an up event at (1, 1), in place of performClick.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private void awaitState(int state) throws InterruptedException {
        String expected = connected.activity.getString(state);
        // Polls for up to ten seconds, idling the main looper so that state text posted there gets
        // shown.
        for (int tries = 0; tries < 100 && !text(R.id.textState).equals(expected); tries++) {
            Thread.sleep(100);
            ConnectedApp.idle();
        }
        assertEquals(expected, text(R.id.textState));
    }

    private static int pad(SimonColor colour) {
        switch (colour) {
            case RED: return R.id.imageRed;
            case YELLOW: return R.id.imageYellow;
            case GREEN: return R.id.imageGreen;
            // BLUE is the default, so any colour not listed maps to imageBlue.
            default: return R.id.imageBlue;
        }
    }

    private void awaitGameEnd() throws InterruptedException {
        // The game has ended once the start pad is visible again and the drive menu item is
        // enabled again.
        connected.idleUntil(() -> connected.activity.findViewById(R.id.imageStart).getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(connected.activity).getOptionsMenu().findItem(R.id.menu_drive).isEnabled());
    }

    @Test
    public void simonShowsTheSequenceAndTheRightColourLeadsToTheNextRound() throws Exception {
        // without a robot the start button does nothing, and it starts the game once one is found
        connected.open(R.id.menu_simon);
        // With the robot switched off, the start tap is ignored and the start pad stays visible.
        robot.switchOff();
        ConnectedApp.idle();
        tap(R.id.imageStart);
        assertEquals(View.VISIBLE, connected.activity.findViewById(R.id.imageStart).getVisibility());
        robot.advertise();
        connected.idleUntil(() -> connected.activity.getMipController() != null);

        SimonFragment simon = startSimon();
        SimonColor first = simon.sequence.get(0);
        // The robot plays the sound for the first colour, and the level shows zero of five.
        assertTrue(robot.waitForCommand(0x06, simon.soundFor(first), 0));
        assertEquals("0\\5", text(R.id.textLevel));

        // The right tap moves the game to the look state, shows level 1 and makes the sequence one
        // colour longer.
        tap(pad(first));
        awaitState(R.string.simon_state_look);
        assertEquals("1\\5", text(R.id.textLevel));
        assertEquals(2, simon.sequence.size());
    }

    @Test
    public void aWrongColourLosesAndShowsTheExpectedOne() throws Exception {
        SimonFragment simon = startSimon();
        SimonColor expected = simon.sequence.get(0);
        // The next colour in order, wrapping after four, always differs from the expected one.
        SimonColor wrong = SimonColor.values()[(expected.ordinal() + 1) % 4];
        robot.commands().clear();

        tap(pad(wrong));
        // The lose text appears at once. Sound 25 follows, then a flash made from the expected
        // colour's red, green and blue bytes.
        assertEquals(connected.activity.getString(R.string.simon_state_loose), text(R.id.textState));
        assertTrue(robot.waitForCommand(0x06, 25, 0));
        int colour = expected.getValue();
        assertTrue(robot.waitForCommand(0x89, colour >> 16, colour >> 8, colour, 10, 10));
        awaitGameEnd();
    }

    @Test
    public void repeatingTheWholeSequenceWins() throws Exception {
        SimonFragment simon = startSimon();
        // a game one colour long
        simon.level = 1;
        tap(pad(simon.sequence.get(0)));
        assertEquals(connected.activity.getString(R.string.simon_state_win), text(R.id.textState));
        // Winning sends 0x08, 2 and sound 84, and then the game ends.
        assertTrue(robot.waitForCommand(0x08, 2));
        assertTrue(robot.waitForCommand(0x06, 84, 0));
        awaitGameEnd();
    }
}
