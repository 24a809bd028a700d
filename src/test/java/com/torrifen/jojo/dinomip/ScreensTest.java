/*
 * Drives MainActivity's screens under Robolectric and checks each spoken phrase, button, touch and
 * list tap by the bytes that the connected robot records. Every check through waitForCommand scans
 * all commands recorded since the last clear for one that starts with the given bytes, so an
 * earlier command can meet a check unless the record is cleared first. speak() and press() wrap
 * the two usual inputs.
 */
package com.torrifen.jojo.dinomip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.StandInRobot;

/**
 * MainActivity's screens, each run from the start with the robot connected, checked by what
 * reaches the robot.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private ConnectedApp connected;
    private StandInRobot robot;

    /**
     * Runs before every test, so each test gets its own connected app and robot.
     */
    @Before
    public void start() throws Exception {
        connected = new ConnectedApp();
        robot = connected.robot;
    }

    @After
    public void close() {
        connected.close();
    }

    /**
     * Answers the recognizer request that the speech button starts, as if the user had said text:
     * RESULT_OK with text as the only entry of EXTRA_RESULTS. If the click starts nothing, asked
     * is null and the test fails.
     */
    private void speak(String text) {
        connected.click(R.id.speechButton);
        ShadowActivity.IntentForResult asked = shadowOf(connected.activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        ArrayList<String> heard = new ArrayList<String>(List.of(text));
        shadowOf(connected.activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
    }

    /**
     * Clears the record only after stopping the controller and waiting 200 ms, so a command still
     * arriving from the previous step isn't counted for this button. An empty command matches any
     * command, so press(button) only asks that something is sent. A failure names the button's
     * resource entry.
     */
    private void press(int button, int... command) throws InterruptedException {
        connected.activity.getMipController().stop();
        Thread.sleep(200);
        robot.commands().clear();
        connected.click(button);
        assertTrue("button " + connected.activity.getResources().getResourceEntryName(button), robot.waitForCommand(command));
    }

    @Test
    public void voiceCommandsReachTheRobot() throws Exception {
        speak("dance");
        assertTrue(robot.waitForCommand(0x06, 27, 0));
        speak("stop");
        connected.assertNothingMoreSent();

        // Nothing is cleared here, so these checks pass whichever order the turn and the forward
        // move were sent in.
        speak("turn left and go forward");
        assertTrue(robot.waitForCommand(0x73, 17, 24));
        assertTrue(robot.waitForCommand(0x71, 15, 0xFF));

        speak("blink red");
        assertTrue(robot.waitForCommand(0x89, 0xFF, 0, 0, 10, 10));

        // one of the idle reactions is the BORING routine, which a routine still playing
        // refuses and which refuses the next one: the robot is stopped before and after it
        speak("stop");
        // Without this clear, the first dance would already satisfy the dance check after "what".
        robot.commands().clear();
        speak("what");
        assertTrue(robot.waitForCommand(0x06));
        // Reads the sound byte of the first command since the clear, so the idle reaction's sound
        // has to be the first write after "what".
        byte sound = robot.commands().get(0)[1];
        assertTrue(List.of((byte) 25, (byte) 15, (byte) 46).contains(sound));
        speak("stop");

        speak("dance");
        assertTrue(robot.waitForCommand(0x06, 27, 0));
        connected.click(R.id.BoutonPause);
        connected.assertNothingMoreSent();
    }

    @Test
    public void driveButtonsSendTheirCommands() throws Exception {
        connected.open(R.id.menu_drive);
        press(R.id.BoutonAvancer, 0x71, 15, 50);
        press(R.id.BoutonReculer, 0x72, 15, 50);
        press(R.id.BoutonDroit, 0x74, 17, 24);
        press(R.id.BoutonGauche, 0x73, 17, 24);
        press(R.id.BoutonHautDroit, 0x78, 0x20, 0x60);
        press(R.id.BoutonHautGauche, 0x78, 0x20, 0x80);
        press(R.id.BoutonBasDroit, 0x78, 0x40, 0x80);
        press(R.id.BoutonBasGauche, 0x78, 0x40, 0x60);
        press(R.id.BoutonDemiTour, 0x73, 37, 24);
        // After idling, the half turn must also have sent sound 78; the record still holds
        // everything since that press cleared it.
        ConnectedApp.idleFor(150);
        assertTrue(robot.waitForCommand(0x06, 78, 0));
        press(R.id.BoutonTourDroite, 0x74, 70, 24);
        press(R.id.BoutonTourGauche, 0x73, 70, 24);
        ConnectedApp.idleFor(150);
        assertTrue(robot.waitForCommand(0x06, 77, 0));
        press(R.id.BoutonDebout, 0x08, 2);
        press(R.id.BoutonAssis, 0x08, 0);
        // Pressing the same button twice expects different bytes, so the eye, sound and
        // turn-around buttons must each step through a sequence.
        press(R.id.BoutonYeux, 0x8A, 10, 0xFF, 0xC8);
        press(R.id.BoutonYeux, 0x8A, 0xFF, 10, 0xC8);
        press(R.id.BoutonSonGauche, 0x06, 37, 0);
        press(R.id.BoutonSonGauche, 0x06, 38, 0);
        press(R.id.BoutonSonDroite, 0x06, 67, 0);
        press(R.id.BoutonRandom);
        press(R.id.BoutonTurnAround, 0x06, 35, 0);
        press(R.id.BoutonTurnAround, 0x71, 15, 0xFF);
        press(R.id.BoutonTurnAround, 0x06, 33, 0);
        press(R.id.BoutonDance, 0x06, 27, 0);
        press(R.id.BoutonToupie, 0x06, 24, 0);
        press(R.id.BoutonWalk, 0x06, 21, 0);
        press(R.id.BoutonInfinity, 0x06, 47, 0);
        press(R.id.BoutonChenillard, 0x06, 60, 0);

        VerticalSeekBar slider = connected.activity.findViewById(R.id.seekBar);
        // The slider sets the speed byte of forward: 25 now, where the earlier press sent 15.
        slider.setProgress(25);
        press(R.id.BoutonAvancer, 0x71, 25, 50);
        connected.click(R.id.BoutonPause);
        connected.assertNothingMoreSent();

        // a drag past the end reports what the slider holds, and a cancelled drag ends like a lifted one
        List<String> told = new ArrayList<String>();
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean byTouch) {
                if (byTouch)
                    told.add(String.valueOf(progress));
            }

            public void onStartTrackingTouch(SeekBar bar) {
                told.add("start");
            }

            public void onStopTrackingTouch(SeekBar bar) {
                told.add("stop");
            }
        });
        touch(slider, MotionEvent.ACTION_DOWN, 1, 1);
        touch(slider, MotionEvent.ACTION_MOVE, 1, slider.getHeight() * 2);
        touch(slider, MotionEvent.ACTION_CANCEL, 1, slider.getHeight() * 2);
        // Twice the bar's height lies below its bottom edge, and the drag there must report 0, the
        // lowest value.
        assertEquals(List.of("start", "0", "stop"), told);
        assertFalse(slider.isPressed());
    }

    /**
     * Down time and event time are 0, with no meta state. The event goes to the view directly, so
     * the view's own touch handling runs with no click involved.
     */
    private void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theColourScreenLightsTheChestWithTheTouchedColour() throws Exception {
        connected.open(R.id.menu_color);
        assertTrue(robot.waitForCommand(0x06, 35, 0));
        ConnectedApp.idleFor(100);
        View picture = connected.activity.findViewById(R.id.colorImageView);

        // Cleared after the opening sound, so the test shows that a touch two pixels in from the
        // top-left corner sends nothing.
        robot.commands().clear();
        touch(picture, MotionEvent.ACTION_DOWN, 2, 2);
        touch(picture, MotionEvent.ACTION_UP, 2, 2);
        connected.assertNothingMoreSent();

        touch(picture, MotionEvent.ACTION_DOWN, picture.getWidth() / 2f, picture.getHeight() / 2f);
        touch(picture, MotionEvent.ACTION_UP, picture.getWidth() / 2f, picture.getHeight() / 2f);
        assertTrue(robot.waitForCommand(0x89, 0xFF, 0, 0, 25, 25));
        assertTrue(robot.waitForCommand(0x06, 77, 0));

        robot.commands().clear();
        connected.click(R.id.BoutonColor);
        assertTrue(robot.waitForCommand(0x84));
        byte[] chest = robot.commands().get(0);
        // Packs bytes 1 to 3 as RGB: 0x12 0x34 0x56 gives 0x123456. The & 0xFF keeps a byte above
        // 0x7F from sign-extending into the higher bits.
        int colour = ((chest[1] & 0xFF) << 16) | ((chest[2] & 0xFF) << 8) | (chest[3] & 0xFF);
        assertEquals(1, chest[4]);
        assertTrue(Integer.toHexString(colour), isPaletteColour(colour));
    }

    /**
     * Reads the private argb field of every ColorPalette constant by reflection and compares the
     * whole int, so a match needs the field to equal the packed value exactly.
     */
    private static boolean isPaletteColour(int colour) throws ReflectiveOperationException {
        java.lang.reflect.Field argb = ColorPalette.class.getDeclaredField("argb");
        argb.setAccessible(true);
        for (ColorPalette entry : ColorPalette.values())
            if (argb.getInt(entry) == colour)
                return true;
        return false;
    }

    @Test
    public void theSoundListPlaysTheTappedSound() throws Exception {
        connected.open(R.id.menu_sounds);
        ListView list = connected.activity.findViewById(android.R.id.list);
        assertEquals(90, list.getAdapter().getCount());
        assertEquals("Angry 1 A34", list.getAdapter().getItem(0).toString());
        list.performItemClick(null, 4, 0);
        assertTrue(robot.waitForCommand(0x06, 5, 0));

        // Leaving and reopening the screen must rebuild the list with 90 entries, not append a
        // second copy.
        connected.open(R.id.menu_home);
        connected.open(R.id.menu_sounds);
        list = connected.activity.findViewById(android.R.id.list);
        assertEquals(90, list.getAdapter().getCount());
    }

    @Test
    public void helpAndAboutShowTheirTextAndOpenTheirPages() throws Exception {
        connected.open(R.id.menu_help);
        TextView help = connected.activity.findViewById(R.id.textHelpContent);
        assertTrue(help.getText().toString().contains("Talk"));
        press(R.id.BoutonMipMip, 0x06, 57, 0);

        connected.open(R.id.menu_about);
        assertEquals("v. 1.1", ((TextView) connected.activity.findViewById(R.id.textVersion)).getText().toString());
        press(R.id.BoutonMipMip, 0x06, 57, 0);
        // getNextStartedActivity removes the oldest started intent, so each click below is matched
        // with the activity it started.
        ShadowActivity about = shadowOf(connected.activity);
        connected.click(R.id.BoutonNote);
        assertEquals("market://details?id=com.torrifen.jojo.dinomip", about.getNextStartedActivity().getDataString());
        connected.click(R.id.BoutonSuggest);
        Intent mail = about.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(connected.activity.getString(R.string.suggest_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        connected.click(R.id.BoutonTwitter);
        assertTrue(about.getNextStartedActivity().getDataString().startsWith("https://twitter.com/intent/tweet?text="));
        // The queue is now empty, so nothing else was started by these clicks.
        assertNull(about.getNextStartedActivity());
    }
}
