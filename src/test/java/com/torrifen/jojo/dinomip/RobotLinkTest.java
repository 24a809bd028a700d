/*
 * Runs the whole link through StandInRobot, starting from app launch. The activity scans, connects
 * when the robot advertises, asks for the robot's state and then settles into connected mode.
 * Later tests cover a gesture, a fall with the radar on, and losing the robot. Time-driven steps
 * are reached by sleeping while the link's threads work and by idling or advancing Robolectric's
 * main looper.
 */
package com.torrifen.jojo.dinomip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.StandInRobot;

/**
 * The link to the robot, run from the app's start: scan, connect, commands out, replies in.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotLinkTest {
    private ConnectedApp connected;

    @After
    public void close() {
        // Only the later tests create a ConnectedApp; the first test builds its own activity and
        // closes it itself.
        if (connected != null)
            connected.close();
    }

    private static int animationShown(MainActivity activity) {
        ImageView mip = activity.findViewById(R.id.mip_image);
        // Reads which drawable resource the robot image's background was created from, which tells
        // the search, connected and disconnected animations apart.
        return shadowOf(mip.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theStartFindsConnectsAndWakesTheRobot() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        StandInRobot.allowBluetooth(application);
        StandInRobot robot = new StandInRobot(application);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = app.get();
        assertEquals(R.drawable.mip_search_anim, animationShown(activity));
        assertTrue(robot.isScanned());

        robot.advertise();
        ConnectedApp.idle();
        assertTrue(robot.waitForCommand(0x19));
        List<Integer> requests = new ArrayList<Integer>();
        for (byte[] command : robot.commands())
            requests.add((int) command[0]);
        // Connecting sends these five requests in this order, and scanning then stops.
        assertEquals(List.of(0x14, 0x79, 0x16, 0x21, 0x19), requests);
        assertFalse(robot.isScanned());

        // After about three seconds the app reports CONNECTED. It shows the connected animation,
        // the robot's name and battery in the subtitle, and the init speech.
        Thread.sleep(3200);
        ConnectedApp.idle();
        assertEquals(MipState.CONNECTED, activity.getMipState());
        assertEquals(R.drawable.mip_connected_anim, animationShown(activity));
        assertEquals(robot.name + " – battery 70%", activity.getActionBar().getSubtitle().toString());
        TextView bubble = activity.findViewById(R.id.textSpeechBubble);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals(activity.getString(R.string.speech_Init), bubble.getText().toString());

        robot.commands().clear();
        // Advancing the main looper's clock by three seconds sends sound 2 first and then 0x0C,
        // 0x00, after which the radar is on.
        ConnectedApp.idleFor(3000);
        assertTrue(robot.waitForCommand(0x0C, 0x00));
        assertArrayEquals(new byte[]{0x06, 0x02, 0x00}, robot.commands().get(0));
        assertTrue(activity.getMipController().isRadarOn());
        app.pause().stop().destroy();
    }

    @Test
    public void aGestureFromTheRobotTurnsIt() throws Exception {
        connected = new ConnectedApp();
        // Gesture 0x01 turns the robot with the same 17, 24 turn that "turn right" sends in
        // MipControllerTest.
        connected.robot.reportGesture(0x01);
        assertTrue(connected.robot.waitForCommand(0x74, 17, 24));
    }

    @Test
    public void lyingDownWithTheRadarOnStopsAllMotion() throws Exception {
        connected = new ConnectedApp();
        MipController controller = connected.activity.getMipController();
        // Three seconds of looper time are needed first for the radar to be on.
        ConnectedApp.idleFor(3000);
        assertTrue(controller.isRadarOn());
        controller.walkForward();
        assertTrue(connected.robot.waitForCommand(0x71));

        // Position 3 with the radar on plays sound 0x1C and stops the robot. After 500 ms for
        // commands to drain, a further second must pass in silence.
        connected.robot.reportPosition(3);
        assertTrue(connected.robot.waitForCommand(0x06, 0x1C, 0x00));
        Thread.sleep(500);
        connected.robot.commands().clear();
        Thread.sleep(1000);
        assertTrue(connected.robot.commands().isEmpty());
    }

    @Test
    public void aLostRobotIsSearchedForAndConnectedAgain() throws Exception {
        connected = new ConnectedApp();
        // Switching the robot off drops the controller, shows the disconnected animation and
        // starts scanning again.
        connected.robot.switchOff();
        ConnectedApp.idle();
        assertEquals(MipState.DISCONNECTED, connected.activity.getMipState());
        assertEquals(R.drawable.mip_disconnected_anim, animationShown(connected.activity));
        assertEquals(null, connected.activity.getMipController());
        assertTrue(connected.robot.isScanned());

        connected.robot.advertise();
        ConnectedApp.idle();
        assertTrue(connected.robot.waitForCommand(0x19));
        // A new advertisement reconnects the robot, and the app reports being connected again.
        connected.idleUntil(() -> connected.activity.isMipConnected());
        assertTrue(connected.robot.isConnected());
    }
}
