/*
 * Builds the app against a StandInRobot and waits until the robot has been found, connected and
 * given a MipController. It then leaves the robot's command log empty for the test. Its helpers
 * drive Robolectric's paused main looper, because the robot's link posts its results there and
 * nothing runs until the looper is idled.
 */
package com.torrifen.jojo.dinomip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.StandInRobot;

/**
 * The app started with the stand-in robot switched on, found and ready.
 */
class ConnectedApp {
    final StandInRobot robot;
    final ActivityController<MainActivity> app;
    final MainActivity activity;

    ConnectedApp() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        StandInRobot.allowBluetooth(application);
        robot = new StandInRobot(application);
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        robot.advertise();
        idle();
        idle();
        // 0x19 is the last of the requests sent on connecting, in the order checked in
        // RobotLinkTest.
        assertTrue(robot.waitForCommand(0x19));
        // Polls for up to about a second, idling the looper each time, until the controller
        // exists.
        for (int tries = 0; tries < 100 && activity.getMipController() == null; tries++) {
            Thread.sleep(10);
            idle();
        }
        // Cleared so each test sees only its own commands.
        robot.commands().clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void open(int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        idle();
    }

    void click(int button) {
        activity.findViewById(button).performClick();
    }

    /**
     * Waits up to five seconds for the main thread's work that the robot's link posted.
     */
    void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 500 tries of 10 ms give the five seconds.
        for (int tries = 0; tries < 500 && !done.getAsBoolean(); tries++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Nothing reaches the robot once what was under way has gone out.
     */
    void assertNothingMoreSent() throws InterruptedException {
        // The first 400 ms let commands already under way go out. The log is then cleared and must
        // stay empty for 900 ms.
        Thread.sleep(400);
        robot.commands().clear();
        Thread.sleep(900);
        assertEquals(0, robot.commands().size());
    }

    void close() {
        app.pause().stop().destroy();
    }
}
