/*
 * Drives one robot through the Bluetooth control library, from buttons, gestures, joystick values
 * and recognised voice text. Commands either run at once through executeAction or go into
 * actionList, which startPlayback and ActionPlayerTask play one by one on actionTimer, removing
 * each as it goes. Walking uses a second timer, driveTimer, whose DriveTask keeps repeating the
 * shared stepCommand. The flags playingBack and driveActive keep the two timers apart: while
 * either is set, new playback is refused. Only stop() clears driveActive. The optional callback
 * gets a Message with arg1 = 1 when a list finishes and arg1 = 0 on stop().
 */
package com.torrifen.jojo.dinomip;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.cyvetro.bluetoothrobotcontrollib.RobotCommand;
import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurCommandValues;
import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurRobot;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class MipController{
	/**
	 * May be null. Every method that talks to the robot checks for null first and then returns
	 * without doing anything.
	 */
	private MiposaurRobot robot;
	/**
	 * Set to true in the constructor and to false only by shutdown(). Once it is false,
	 * executeAction drops every command, queued or immediate.
	 */
	private boolean running = false;
	/**
	 * True from startPlayback until the list ends, stop() or clearPlaylist(). While it is set,
	 * startPlayback, walkStep and turn all return without acting.
	 */
	private boolean playingBack = false;
	/**
	 * Created lazily by startPlayback. It is cancelled and set to null when the list ends, on
	 * stop() and in clearPlaylist(), so a later playback gets a fresh Timer.
	 */
	private Timer actionTimer;
	/**
	 * Holds the queue being played or built. Playback removes items from it as they run. The
	 * ...OrQueue methods and queueActionSet(now = false) append to it, so it must be non-null when
	 * they are called.
	 */
	private List<MipCommand> actionList;
	private int volume;
	/**
	 * Shared by startPlayback, scheduleNextAction and ActionPlayerTask. Each step calls next() and
	 * then remove(), so the iterator always sits just past the command that was played last.
	 */
	private ListIterator<MipCommand> actionIterator;
	private GrowlSound growlMode;
	private RearSound rearMode;
	/**
	 * The direction of the latest walk step. DriveTask repeats it, turn() mirrors turns when it is
	 * false, and stop() resets it to true.
	 */
	private boolean movingForward = true;
	/**
	 * One command object reused for every walk step. Its speed is the step size that increaseStep
	 * and decreaseStep change, and walkStep and DriveTask overwrite its action on each use.
	 */
	private MipCommand stepCommand;
	/**
	 * Set by startDriveTimer and cleared only in stop(). Once walking has started, routines and
	 * voice playback are refused until stop() is called.
	 */
	private boolean driveActive = false;
	private Timer driveTimer;
	/**
	 * Read only by toggleEyes. Both blink modes count as not on, so a toggle from a blink state
	 * opens the eyes.
	 */
	private MiposaurCommandValues.HeadLedMode eyeLedState = MiposaurCommandValues.HeadLedMode.kMiposaurHeadLed_On;
	/**
	 * Mirrors the last setRadarOn that reached a robot. checkStandUp ignores position reports
	 * while it is false.
	 */
	private boolean radarOn;
	private Handler.Callback callback = null;

	/**
	 * Starts in the running state. Volume starts at 0 here only; nothing is sent to the robot
	 * until volumeUp or volumeDown is called.
	 */
	MipController(MiposaurRobot aRobot) {
		radarOn = false;
		volume = 0;
		robot = aRobot;
		running = true;
		growlMode = GrowlSound.GROWL1;
		rearMode = RearSound.REAR1;
		stepCommand = new MipCommand();
	}

	/**
	 * Keeps the caller's list itself rather than a copy. Playback removes items from it, so the
	 * caller's list empties as it plays. Playback starts at once if the controller is idle.
	 */
	public void setActionList(List<MipCommand> aList) {
		actionList = aList;
		startPlayback();
	}

	/**
	 * Drops the queued commands and the playback timer. Unlike stop(), the callback is not told,
	 * so a callback set just before stays on.
	 */
	public void clearPlaylist() {
		if (actionTimer != null) {
			actionTimer.cancel();
			actionTimer = null;
		}
		playingBack = false;
		if (actionList != null)
			actionList.clear();
	}

	/**
	 * After this, neither a finished list nor stop() notifies anyone.
	 */
	public void clearCallback() {
		callback = null;
	}

	public boolean isRadarOn() {
		return radarOn;
	}

	/**
	 * Needs a non-empty list and an idle controller; otherwise it only logs. The first command
	 * runs on the calling thread. Each later command runs on the actionTimer thread, after the
	 * delay set by scheduleNextAction.
	 */
	void startPlayback() {
		if ((actionList == null) || (actionList.isEmpty())) {
			DebugLog.log(MipController.class.getName(), "startPLayBack : NO ACTION LIST ");
			return;
		}
		if (playingBack || driveActive) {
			DebugLog.log(MipController.class.getName(),"startPLayBack : MIP already moving ");
			return;
		}
		playingBack = true;
		DebugLog.log(MipController.class.getName(),"startPLayBack Nb action  :"	+ actionList.size());
		if (actionTimer == null)
			actionTimer = new Timer();
		// A fresh iterator always starts from the first item still in the list.
		actionIterator = actionList.listIterator();
		MipCommand cmd = actionIterator.next();
		executeAction(cmd);
		scheduleNextAction(cmd);
	}

	/**
	 * Turns one detected gesture into a single immediate command. It does not check playingBack,
	 * so a gesture can fire in the middle of a routine. For example, a front swipe from left to
	 * right becomes RIGHT with value 70, and a gesture not listed returns false with nothing sent.
	 */
	public boolean handleGesture(MiposaurCommandValues.GestureDetectType value) {
		DebugLog.log(MipController.class.getName(), "manageDistance value="+ value.toString());
		boolean success = false;
		MipCommand cmd = new MipCommand();
		switch (value) {
			case kMiposuarGestureDetectSwipeFrontLR:
			case kMiposuarGestureDetectSwipeAroundLRB:
				cmd.setAction(MipMove.RIGHT, 70);
				success = true;
				break;
			case kMiposuarGestureDetectSwipeFrontRL:
			case kMiposuarGestureDetectSwipeAroundRLB:
				cmd.setAction(MipMove.LEFT, 70);
				success = true;
				break;
			case kMiposuarGestureDetectBackTowards:
				cmd.setAction(MipMove.LEFT, 150);
				success = true;
				break;
			case kMiposuarGestureDetectFrontTowards:
				cmd.setAction(MipMove.LEFT, 120);
				success = true;
				break;
			case kMiposuarGestureDetectPulled:
			case kMiposuarGestureDetectPushed:
				// A sound code travels in the duration slot, and executeAction casts it back to a
				// byte.
				cmd.setAction(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence37);
				success = true;
				break;
			case kMiposuarGestureDetectSeatedBackward:
			case kMiposuarGestureDetectSeatedLeft:
			case kMiposuarGestureDetectSeatedRight:
			case kMiposuarGestureDetectSeatedCenter:
				cmd.setAction(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence38);
				success = true;
				break;
			default:
				break;
		}
		if (success) {
			executeAction(cmd);
			return true;
		}
		return false;
	}

	/**
	 * Sends one command to the robot, or does nothing after shutdown() or when there is no robot.
	 * FORWARD and BACK pass both the duration and the speed through. The turns ignore cmd.speed
	 * and use the library's turnSpeed.
	 */
	protected void executeAction(MipCommand cmd) {
		if (!running)
			return;
		if (robot == null)
			return;
		DebugLog.log(MipController.class.getName(), "doAction() " + cmd.action + " Value :" + cmd.duration);
		switch (cmd.action) {
		case PAUSE:
			break;
		case FORWARD:
			robot.driveForward(cmd.duration, cmd.speed);
			break;
		case RIGHT:
			robot.turnRight(cmd.duration, MiposaurCommandValues.turnSpeed);
			break;
		case BACK:
			robot.driveBackward(cmd.duration, cmd.speed);
			break;
		case LEFT:
			robot.turnLeft(cmd.duration, MiposaurCommandValues.turnSpeed);
			break;
		case PLAY_SOUND:
			playSound((byte) cmd.duration);
			break;
		case OPEN_EYES:
			openEyes();
			break;
		case CLOSE_EYES:
			closeEyes();
			break;
		case BLINK_EYES_SLOW:
			blinkEyesSlow();
			break;
		case BLINK_EYES_FAST:
			blinkEyesFast();
			break;
		case FALL:
			lieOnFront();
			break;
		case SIT_DOWN:
			sitDown();
			break;
		case STAND_UP:
			standUp();
			break;
		case DRIVE:
			// The duration and speed slots hold joystick values times ten. For example, a duration
			// of 5 and a speed of -9 are sent as 0.5 and -0.9.
			float[] velocity = new float[2];
			velocity[0] = cmd.duration / 10f;
			velocity[1] = cmd.speed / 10f;
			robot.setJoystickDirection(velocity);
			break;
		case CHEST_FLASH_COLOR:
			// The speed slot holds the flash option, and & 0xFF reads it as 0..255. Zero gives a
			// steady colour; any other value is used for both flash timings. For example, colour
			// 0x800080 splits into red 128, green 0 and blue 128, and the byte cast keeps the bits
			// 0x80.
			int newSpeed = cmd.speed & 0xFF;
			if(newSpeed != 0) {
				robot.flashChestColor((byte) Color.red(cmd.duration),(byte) Color.green(cmd.duration), (byte) Color.blue(cmd.duration),(byte) newSpeed, (byte) newSpeed);
			} else {
				robot.setChestColor((byte) Color.red(cmd.duration),(byte) Color.green(cmd.duration), (byte) Color.blue(cmd.duration),(byte) 1);
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Does nothing if a drive timer already runs. The first DriveTask comes 410 ms after the call
	 * and then every 410 ms. Setting driveActive here is what blocks playback from now on.
	 */
	protected void startDriveTimer() {
		if (driveTimer == null) {
			DebugLog.log(MipController.class.getName(), "startDriveTimer() ");
			driveTimer = new Timer();
			driveTimer.schedule(new DriveTask(), 410, 410);
			driveActive = true;
		}
	}

	/**
	 * Each played command is removed from actionList through the iterator, so the list empties as
	 * playback runs. The wait before the next command is the command's own duration for FORWARD,
	 * BACK and PAUSE, 50 ms for DRIVE and 350 ms for everything else. After the last command the
	 * timer is dropped and the callback gets arg1 = 1, which tells a finished routine apart from
	 * stop(), which sends arg1 = 0.
	 */
	void scheduleNextAction(MipCommand cmd) {
		DebugLog.log(MipController.class.getName(), "startNextActionTimer() ");
		boolean doStop = false;
		// No next item means the command just played was the last one; removing it leaves the list
		// empty.
		if (!actionIterator.hasNext()) {
			DebugLog.log(MipController.class.getName(),	"startNextActionTimer : END !!! ");
			try {
				actionIterator.remove();
				doStop = true;
			} catch (IllegalStateException e) {
				DebugLog.log(MipController.class.getName(),	"startNextActionTimer : IllegalStateException ");
				doStop = true;
			}
		} else {
			// For example, a FORWARD with duration 3000 holds the next command back for 3000 ms,
			// while a LEFT 70 waits the default 350 ms.
			long delay;
			switch(cmd.action) {
				case FORWARD:
				case BACK:
				case PAUSE:
					delay = cmd.duration;
					break;
				case DRIVE:
					delay = 50;
					break;
				default:
					delay = 350;
					break;
			}
			try {
				// Removes the command just played before the next one is scheduled. The next
				// tick's next() then returns the following item.
				actionIterator.remove();
				actionTimer.schedule(new ActionPlayerTask(), delay);
			} catch (IllegalStateException e) {
				DebugLog.log(MipController.class.getName(),	"startNextActionTimer : IllegalStateException ");
				doStop = true;
			}
		}
		// handleMessage is called directly, not posted, so the callback runs on the thread that
		// finished the list. That is the timer thread, or the caller's thread when the list held
		// only one command.
		if (doStop) {
			actionTimer.cancel();
			actionTimer = null;
			playingBack = false;
			if(callback != null) {
				Message msg = Message.obtain();
				msg.arg1 = 1;
				callback.handleMessage(msg);
			}
		}
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so the call must come from a thread that
	 * has one. The sound is played on that thread after delay ms.
	 */
	public void playSoundLater(byte val, int delay) {
		Handler handler = new Handler();
		DebugLog.log(MipController.class.getName(), "playSoundLater val="+ val + " delay=" + delay);
		handler.postDelayed(new Runnable() {
			public void run() {
				playSound(val);
			}
		}, delay);
	}

	public void walkForward() {
		walkStep(true);
	}

	public void walkBackward() {
		walkStep(false);
	}

	/**
	 * Ignored during playback, and always sends one 350 step first. The first press starts the
	 * drive timer and plays a start sound. A later press in the same direction raises the step
	 * size one notch and plays a sound 150 ms later. A press in the other direction only flips
	 * movingForward, which the next DriveTask picks up.
	 */
	protected void walkStep(boolean forward) {
		if(playingBack)
			return;
		if(forward) {
			stepCommand.setAction(MipMove.FORWARD, 350);
		} else {
			stepCommand.setAction(MipMove.BACK, 350);
		}
		executeAction(stepCommand);
		if(!driveActive) {
			startDriveTimer();
			playSound(MiposaurCommandValues.sequence34);
		} else {
			if(forward == movingForward) {
				increaseStep();
				playSoundAfterDelay(MiposaurCommandValues.sequence14);
			}
		}
		// Updated after the comparison above, so that comparison sees the previous direction.
		movingForward = forward;
	}

	// Each press plays the next sound of the growl or rear set, in turn.
	public void playNextGrowl() {
		playSound(growlMode.nextCode());
	}

	public void playNextRear() {
		playSound(rearMode.nextCode());
	}

	/**
	 * Only a fixed 150 ms wrapper around playSoundLater, with the same Looper need.
	 */
	public void playSoundAfterDelay(byte val) {
		playSoundLater(val, 150);
	}

	/**
	 * blink maps to option 10, which setLedColor uses for both flash timings; false gives option
	 * 0, a steady colour.
	 */
	public void setLedColorOption(int val, boolean blink){
		setLedColor(val, blink ? 10 : 0);
	}

	/**
	 * Only checked while the radar is on. Lying on the front or back, or being picked up (positions
	 * 1, 3 and 7), stops all motion, plays a sound and returns false.
	 */
	public boolean checkStandUp(byte value) {
		DebugLog.log(MipController.class.getName(), "isStandUp :position="+ value);
		if (radarOn == false)
			return true;
		if ((value == MiposaurCommandValues.RobotPosition.kMiposaurPositionOnFront.positionCode)
				|| (value == MiposaurCommandValues.RobotPosition.kMiposaurPositionOnBack.positionCode)
				|| (value == MiposaurCommandValues.RobotPosition.kMiposaurPositionPickedUp.positionCode)) {
			// stop() notifies the callback with arg1 = 0 before the sound is sent.
			stop();
			playSound(MiposaurCommandValues.sequence28);
			return false;
		}
		return true;
	}

	/**
	 * Needs val to have at least two entries. The angle is clamped to ±8 and the speed to ±9, and
	 * both are scaled to -1..1. Small values fall into dead zones (angle below 0.1, speed below
	 * 0.2) and become 0. For example, {2, -4.5} gives 0.25 and -0.5, and the negative speed flips
	 * the angle, so {-0.25, -0.5} is sent. {0.5, 1} gives 0.0625 and 0.11, both in the dead zones,
	 * so {0, 0} is sent.
	 */
	public void drive(float[] val)
	{
		if (robot == null)
			return;
		float maxAngleDeg = 8;
		float calcAngleDeg = val[0];
		float maxSpeedVal = 9;
		float calcSpeedVal = val[1];

		if (calcAngleDeg > maxAngleDeg)
			calcAngleDeg = maxAngleDeg;
		else if (calcAngleDeg < -maxAngleDeg)
			calcAngleDeg = -maxAngleDeg;

		if (calcSpeedVal > maxSpeedVal)
			calcSpeedVal = maxSpeedVal;
		else if (calcSpeedVal < -maxSpeedVal)
			calcSpeedVal = -maxSpeedVal;
		float ratioAngleDegree = calcAngleDeg / maxAngleDeg;
		float ratioSpeedVal = calcSpeedVal / maxSpeedVal;
		if(((ratioAngleDegree > 0) && (ratioAngleDegree < 0.1)) || ((ratioAngleDegree < 0) && (ratioAngleDegree > -0.1)) ) {
			ratioAngleDegree = 0;
		}
		if(((ratioSpeedVal > 0) && (ratioSpeedVal < 0.2)) || ((ratioSpeedVal < 0) && (ratioSpeedVal > -0.2))) {
			ratioSpeedVal = 0;
		}
		// With a negative speed the angle sign is flipped, so the same stick angle steers the
		// other way while reversing.
		if(ratioSpeedVal < 0) {
			ratioAngleDegree *= -1;
		}
		float[] ratios = new float[2];
		ratios[0] = ratioAngleDegree;
		ratios[1] = ratioSpeedVal;

		robot.setJoystickDirection(ratios);
	}

	public void setCallback(Handler.Callback callback) {
		this.callback = callback;
	}

	/**
	 * Replaces actionList with the routine's steps, dropping anything queued. A true result only
	 * means playback was requested: startPlayback still only logs if the routine has no steps.
	 */
	boolean startActionSet(MipAction action) {
		if (!playingBack && !driveActive) {
			RoutineLibrary routineLibrary = new RoutineLibrary();
			actionList = routineLibrary.stepsFor(action);
			startPlayback();
			return true;
		}
		return false;
	}

	/**
	 * Returns null, and starts nothing, when a routine is playing or walking is on.
	 */
	MipAction startRandomAction() {
		if (playingBack || driveActive) return null;
		MipAction action = MipAction.randomAction();
		DebugLog.log(MainActivity.class.getName(), "actionRandom "+ action);
		RoutineLibrary routineLibrary = new RoutineLibrary();
		actionList = routineLibrary.stepsFor(action);
		startPlayback();
		return action;
	}

	/**
	 * volumeUp and volumeDown keep the volume within 0..7.
	 */
	public void volumeDown() {
		if(robot == null)
			return;
		// For example, 3 becomes 2, and both 1 and 0 become 0.
		volume = volume > 1 ? volume - 1 : 0;
		robot.setVolumeLevel((byte) volume);
	}

	public void volumeUp() {
		if(robot == null)
			return;
		// For example, 6 becomes 7 and 7 stays 7.
		volume = volume < 7 ? volume + 1 : 7;
		robot.setVolumeLevel((byte) volume);
	}

	/**
	 * Stores the value without sending it to the robot. The byte cast wraps values outside
	 * -128..127; for example, 200 is stored as -56.
	 */
	public void setVolume(int val) {
		volume = (byte) val;
	}

	public int getVolume() {
		return volume;
	}

	/**
	 * Returns an empty string when no robot is attached.
	 */
	String getRobotInfo() {
		return (robot != null) ? robot.getName() : "";
	}

	/**
	 * Maps robot.batteryStatus from 77..124 onto 0..100. E.g. 77 gives 0 and 124 gives 100, and readings
	 * outside the range are clamped.
	 */
	int getBatteryPercent() {
		if (robot == null) {
			return 0;
		}
		DebugLog.log(MainActivity.class.getName(), "getBatteryLevel" + robot.batteryStatus);
		int batteryPercent = Math.round((robot.batteryStatus - 77) * 100 / 47);
		if(batteryPercent < 0) {
			return 0;
		}
		if(batteryPercent > 100) {
			return 100;
		}
		return batteryPercent;
	}

	/**
	 * With now it defers to startActionSet and may be refused. Otherwise it appends the routine's
	 * steps to the current actionList without starting playback, and always returns true.
	 */
	boolean queueActionSet(MipAction action, boolean now) {
		if (now) {
			return startActionSet(action);
		}
		RoutineLibrary library = new RoutineLibrary();
		actionList.addAll(library.stepsFor(action));
		return true;
	}

	/**
	 * "stop" or "arrêt" anywhere in the text, in any case, stops everything. A single clause runs
	 * at once. Several clauses replace actionList with a fresh queue that is played afterwards.
	 * When nothing is recognised, a random idle reaction plays.
	 */
	public boolean analyseText(String voiceCommand) {
		DebugLog.log(MainActivity.class.getName(),"startTextAnalyse :" + voiceCommand);
		if(robot == null) {
			return false;
		}
		// The lowercase copy is used only for the stop check. The splitter and the single-clause
		// call get the original text, which performBasicAction lowercases itself.
		String lCommand = voiceCommand.toLowerCase();
		if ((lCommand.contains("stop")) || (lCommand.contains("arrêt"))) {
			stop();
			return true;
		} else {
			boolean success = false;
			CommandSplitter splitter = new CommandSplitter(voiceCommand);
			if(splitter.getCount() == 1) {
				success = performBasicAction(voiceCommand, true);
			} else {
				// In multi-clause mode each clause appends its commands to this fresh list instead
				// of acting. startPlayback then plays the list only if the controller is idle.
				// success is true when any clause matched.
				actionList = new ArrayList<MipCommand>();
				for(int i=0; i< splitter.getCount(); i++) {
					if(this.performBasicAction(splitter.getSubString(i), false)) {
						success = true;
					}
				}
				startPlayback();
			}
			if(!success) {
				playRandomIdle();
			}
			return success;
		}
	}

	/**
	 * Matches the clause by substring against keyword groups in a fixed order. A recognised
	 * routine, or the name group, returns at once. Otherwise a move, a turn, a speed change, eyes
	 * or sleep, a sound and a colour can all apply from one clause. For example, "go left fast
	 * red" walks forward, turns left 70, raises the step size and sets the chest to red, then
	 * returns true.
	 */
	public boolean performBasicAction(String voiceCommand, boolean doNow) {
		boolean success = true;
		MipAction action = null;
		byte sound = 0;
		int color = -1;
		boolean sideTaken = false;
		DebugLog.log(MainActivity.class.getName(),"basicAction :" + voiceCommand);
		if (voiceCommand == null) {
			return false;
		}
		// The leading space lets keywords that start with a space, such as " go" and " nom", match
		// at the very start of the text too.
		String lCommand = " " + voiceCommand.toLowerCase();
		if ((lCommand.contains("danse")) || (lCommand.contains("musique")) || (lCommand.contains("dance")) || (lCommand.contains("music"))) {
            action = MipAction.DANCE;
		} else if ((lCommand.contains("toupie")) || (lCommand.contains("spinning"))) {
            action = MipAction.SPINNING_TOP;
		} else if ((lCommand.contains("marche")) || (lCommand.contains("blablabla"))
				|| (lCommand.contains("bla bla bla")) || (lCommand.contains("blah"))
				|| (lCommand.contains("walk"))) {
            action = MipAction.WALK;
		} else if ((lCommand.contains("carré")) || (lCommand.contains("square"))) {
            action = MipAction.SQUARE;
		} else if ((lCommand.contains("rond")) || (lCommand.contains("circle")) || (lCommand.contains("ring")) || (lCommand.contains("round"))) {
            action = MipAction.TURN_AROUND;
		} else if ((lCommand.contains("beau")) || (lCommand.contains("mignon")) || (lCommand.contains("assis"))
				|| (lCommand.contains("cute")) || (lCommand.contains("nice"))
				|| (lCommand.contains("lovely")) || (lCommand.contains("pretty"))
				|| (lCommand.contains("sit down"))) {
			action = MipAction.SIT_DOWN_ACTION;
		} else if ((lCommand.contains(" nom")) || (lCommand.contains("appelle")) || (lCommand.contains("name"))
				|| (lCommand.contains("miposaur")) || (lCommand.contains("dino"))) {
            // Starts the MIPMIP routine and returns true at once, so no later group is checked.
            playMipmipAction(doNow);
			return true;
		} else if (lCommand.contains("triangle")) {
            action = MipAction.TRIANGLE;
		} else if ((lCommand.contains("arc-en-ciel")) || (lCommand.contains("multicolor")) || (lCommand.contains("rainbow"))) {
            action = MipAction.RAINBOW;
		} else if ((lCommand.contains("**")) || (lCommand.contains("prout"))
				|| (lCommand.contains("pête"))
				|| (lCommand.contains("caca"))
				|| (lCommand.contains("poop"))
				|| (lCommand.contains("fart"))) {
            action = MipAction.CACA;
		} else if ((lCommand.contains("réveil"))
				|| (lCommand.contains("debout"))
				|| (lCommand.contains("wake"))) {
            action = MipAction.WAKEUP;
		} else if ((lCommand.contains("attaque"))
                || (lCommand.contains("attack"))
                || (lCommand.contains("wake"))) {
            action = MipAction.ATTACK;
		} else if (lCommand.contains(" avan")
				|| (lCommand.contains("explore")) || (lCommand.contains("viens"))
				|| (lCommand.contains("tout droit")) || (lCommand.contains("forward"))
				|| (lCommand.contains("move")) || ((lCommand.contains(" go")) && (!lCommand.contains("back")))) {
            // " go" counts only when "back" is absent, so "go back" falls through to the backward
            // branch below.
            walkForwardOrQueue(doNow);
		} else if (lCommand.contains("demi-tour") || (lCommand.contains("retourne")) || (lCommand.contains("u-turn")) || (lCommand.contains("half turn"))) {
			// The half turn picks its own side and sets sideTaken, so the right or left block
			// below does not add a second turn.
			boolean right = lCommand.contains("droit") || (lCommand.contains("right"));
			sideTaken = true;
			if (right) {
                turnRightOrQueue(150, doNow);
			} else {
                turnLeftOrQueue(150, doNow);
			}
		} else if (lCommand.contains("360") || (lCommand.contains("tour complet")) || (lCommand.contains("full turn")) || (lCommand.contains("whole turn"))
                || (lCommand.contains("tourne sur toi-même")) || (lCommand.contains("tours sur toi-même")) || (lCommand.contains("tour sur toi-même"))) {
            boolean right = (lCommand.contains("droit")) || (lCommand.contains("right"));
			sideTaken = true;
			if (right) {
                turnRightOrQueue(280, doNow);
			} else {
                turnLeftOrQueue(280, doNow);
			}
		} else if ((lCommand.contains("recul")) || (lCommand.contains("arrière")) || (lCommand.contains("back"))) {
			walkBackwardOrQueue(doNow);
		} else {
			// Only this branch clears success; any later group that matches sets it again.
			success = false;
		}
		// a recognised routine is run on its own
		if (action != null) {
			// Ignores queueActionSet's result, so this returns true even when a busy controller
			// refused the routine.
			queueActionSet(action, doNow);
			return true;
		}
        // right, unless a half or full turn above has taken the side; "tout droit" is straight on
        if (sideTaken) {
            // already turned
        } else if ((lCommand.contains("droit") && !lCommand.contains("tout droit")) || (lCommand.contains("right"))) {
            // "légèrement" or "slightly" turns by 20 instead of 70.
            if ((lCommand.contains("légèrement")) || (lCommand.contains("slightly"))) {
                turnRightOrQueue(20, doNow);
            } else {
                turnRightOrQueue(70, doNow);
            }
            success = true;
            // left
        } else if ((lCommand.contains("gauche")) || (lCommand.contains("left"))) {
            if ((lCommand.contains("légèrement")) || (lCommand.contains("slightly"))) {
                turnLeftOrQueue(20, doNow);
            } else {
                turnLeftOrQueue(70, doNow);
            }
            success = true;
            // turn
        } else if ((lCommand.contains("tourne")) || (lCommand.contains("turn"))) {
            // A plain "turn" with no side goes right by 70.
            turnRightOrQueue(70, doNow);
            success = true;
        }
        // speed
        if ((lCommand.contains("vite")) || (lCommand.contains("rapidement")) || (lCommand.contains("fast")) || (lCommand.contains("quickly"))) {
            // "très" or "more" jumps straight to the top step size. "moins" or "less " (with the
            // trailing space) steps down one notch; anything else steps up one notch.
            if ((lCommand.contains("très")) || lCommand.contains("more")) {
                setStepMaximum();
            } else if ((lCommand.contains("moins")) || (lCommand.contains("less "))) {
                decreaseStep();
            } else {
                increaseStep();
            }
            success = true;
        } else if ((lCommand.contains("doucement")) || (lCommand.contains("lentement")) || (lCommand.contains("ralenti")) || (lCommand.contains("slow"))) {
            if (lCommand.contains("très")) {
                setStepMinimum();
            } else {
                decreaseStep();
            }
            success = true;
        } else if ((lCommand.contains("accél")) || (lCommand.contains("speed up"))) {
            increaseStep();
            success = true;
        }
        // eyes

        if ((lCommand.contains("yeux")) || (lCommand.contains("oeil")) || (lCommand.contains("eye"))) {
            if ((lCommand.contains("ferme")) || (lCommand.contains("close"))) {
                closeEyesOrQueue(doNow);
            } else {
                openEyesOrQueue(doNow);
            }
            success = true;
            // sleep
        } else if ((lCommand.contains("dor")) || (lCommand.contains("dodo")) || (lCommand.contains("dormir")) || (lCommand.contains("sleep")) || (lCommand.contains("beddy-byes"))) {
            queueActionSet(MipAction.SLEEP, doNow);
            success = true;
        }

        // sounds
        boolean soundFound = true;
        // soundFound starts true and every branch that is not a sound clears it. So only a matched
        // sound is played, and the default code 0 is never sent.
        if ((lCommand.contains("au revoir")) || (lCommand.contains("bye")) || (lCommand.contains("tchao"))) {
            sound = MiposaurCommandValues.sequence18;
        } else if ((lCommand.contains("bonjour")) || (lCommand.contains("salut")) || (lCommand.contains("hello")) || (lCommand.contains("morning")) || (lCommand.contains("coucou"))) {
            sound = MiposaurCommandValues.sequence35;
        } else if ((lCommand.contains("grogne")) || (lCommand.contains("whimp")) || (lCommand.contains("growl")) || (lCommand.contains("grunt"))) {
            sound = MiposaurCommandValues.sequence37;
        } else if ((lCommand.contains("rugissant")) || (lCommand.contains("rugi")) || (lCommand.contains("roar"))) {
            sound = MiposaurCommandValues.sequence67;
        } else if ((lCommand.contains("parl")) || (lCommand.contains("speak"))) {
            sound = MiposaurCommandValues.sequence21;
        } else if ((lCommand.contains("drôle")) || (lCommand.contains("rire")) || (lCommand.contains("blague")) || (lCommand.contains("rigol")) || (lCommand.contains("laugh")) || (lCommand.contains("funny")) || (lCommand.contains("joke"))) {
            sound = MiposaurCommandValues.sequence53;
        } else if ((lCommand.contains("discut")) || (lCommand.contains("talk")) || (lCommand.contains("speak"))) {
            sound = MiposaurCommandValues.sequence22;
        } else if ((lCommand.contains("éternu")) || (lCommand.contains("atchoum")) || (lCommand.contains("sneez"))) {
            // These branches start routines instead of sounds, so they clear soundFound and set
            // success themselves.
            soundFound = false;
            queueActionSet(MipAction.SNEEZE, doNow);
            success = true;
        } else if ((lCommand.contains("ça va")) || (lCommand.contains("how are you")) || (lCommand.contains("content")) || (lCommand.contains("happy"))) {
            soundFound = false;
            queueActionSet(MipAction.HAPPY, doNow);
            success = true;
        } else if (lCommand.contains(" box")) {
            soundFound = false;
            queueActionSet(MipAction.BOXING, doNow);
            success = true;
        } else if ((lCommand.contains("mange")) || (lCommand.contains(" faim")) || (lCommand.contains(" eat")) || (lCommand.contains("hungry"))) {
            soundFound = false;
            queueActionSet(MipAction.EATING, doNow);
            success = true;
        } else {
            soundFound = false;
        }
        if (soundFound) {
            queueOrPlaySound(sound, doNow);
            success = true;
        }

        // Computed first but used only if a colour matches below.
        boolean blink = (lCommand.contains("clignot")) || (lCommand.contains("blink")) || (lCommand.contains("flash"));
        if ((lCommand.contains("jaune")) || (lCommand.contains("yellow"))) {
            color = SimonColor.YELLOW.getValue();
        } else if ((lCommand.contains("rouge")) || (lCommand.contains("red"))) {
            color = Color.RED;
        } else if ((lCommand.contains("bleu")) || (lCommand.contains("blue"))) {
            color = Color.BLUE;
        } else if (lCommand.contains("cyan")) {
            color = Color.CYAN;
        } else if ((lCommand.contains("vert")) || (lCommand.contains("verre")) || (lCommand.contains("green"))) {
            color = Color.GREEN;
        } else if ((lCommand.contains("noir")) || (lCommand.contains("black"))) {
            color = Color.BLACK;
        } else if ((lCommand.contains("blanc")) || (lCommand.contains("white"))) {
            color = Color.WHITE;
        } else if ((lCommand.contains("magenta")) || (lCommand.contains("fushia"))) {
            color = Color.MAGENTA;
        } else if ((lCommand.contains("rose")) || (lCommand.contains("pink"))) {
            // Raw values without an alpha byte work because only the red, green and blue channels
            // are extracted later. For example, 0xFF007F gives 255, 0 and 127.
            color = 0xFF007F;
        } else if ((lCommand.contains("violet")) || (lCommand.contains("purple"))) {
            color = 0x800080;
        } else if ((lCommand.contains("orange")) || (lCommand.contains("amber"))) {
            color = 0xFF1100;
        } else if ((lCommand.contains("gris")) || (lCommand.contains("gray"))) {
            color = Color.GRAY;
        } else if ((lCommand.contains("marron")) || (lCommand.contains("brun")) || (lCommand.contains("chocola")) || (lCommand.contains("brown"))) {
            color = 0x6D071A;
        } else {
            // No colour word matched, so the result is whatever the groups above gathered.
            return success;
        }
        chestFlash(color, blink, doNow);
        return true;
	}

	public int getStepSize() {
	    return stepCommand.getSpeed();
	}

	/**
	 * Clamps the value to 0..30; for example, 45 becomes 30 and -3 becomes 0.
	 */
	public void setStepSize(int stepSize) {
		if(stepSize < 0) {
			stepSize = 0;
		} else if(stepSize > 30) {
			stepSize = 30;
		}
		stepCommand.setSpeed(stepSize);
	}

	/**
	 * Moves up the ladder 15, 20, 30. For example, 5 or 12 becomes 15, 15 becomes 20, 25 becomes
	 * 30, and 30 or more is left unchanged.
	 */
	public void increaseStep() {
		int speed = stepCommand.getSpeed();
		if (speed < 15) {
			speed = 15;
		} else if (speed < 20) {
			speed = 20;
		} else if (speed < 30) {
			speed = 30;
		} else {
			return;
		}
		stepCommand.setSpeed(speed);
	}

	/**
	 * Moves down the ladder 20, 15, 10, 5. For example, 25 becomes 20, 18 becomes 15, 12 becomes
	 * 10, 7 becomes 5, and 5 or less is left unchanged. The two ladders differ, so 5 goes up
	 * straight to 15.
	 */
	public void decreaseStep() {
		int speed = stepCommand.getSpeed();
		if (speed > 20) {
			speed = 20;
		} else if (speed > 15) {
			speed = 15;
		} else if (speed > 10) {
			speed = 10;
		} else if (speed > 5) {
			speed = 5;
		} else {
			return;
		}
		stepCommand.setSpeed(speed);
	}

	public void setStepMinimum() {
		stepCommand.setSpeed(5);
	}

	public void setStepMaximum() {
		stepCommand.setSpeed(30);
	}

	/**
	 * Ignored during playback. While walking backward, left and right swap and turns below 150
	 * become 180 minus the value. For example, LEFT 70 becomes RIGHT 110 and 20 becomes 160, while
	 * 150 and 280 keep their values.
	 */
	public void turn(int aValue, MipMove direction) {
		if (playingBack)
			return;
		if(movingForward == false) {
		    if(direction == MipMove.LEFT) {
		        direction = MipMove.RIGHT;
            } else {
                direction = MipMove.LEFT;
            }
            if (aValue < 150) {
                aValue = 180 - aValue;
            }
        }
        MipCommand turnCommand = new MipCommand(direction, aValue);
		// While walking, the drive timer is restarted so the next step comes 400 + value ms later.
		// For example, after a 70 turn the next step comes 470 ms later, leaving time for the turn
		// before stepping resumes.
		if (driveActive) {
			driveTimer.cancel();
			driveTimer = new Timer();
			driveTimer.schedule(new DriveTask(), 400 + aValue, 410);
		}
		executeAction(turnCommand);
		byte sound;
		// Tested after the backward remapping: only a 280 or a 150 turn gets a follow-up sound.
		if(turnCommand.duration == 280) {
		    sound = MiposaurCommandValues.sequence77;
        } else if(turnCommand.duration == 150) {
		    sound = MiposaurCommandValues.sequence78;
        } else {
		    return;
        }
		playSoundAfterDelay(sound);
	}

	public void turnLeft(int aValue) {
	    turn(aValue, MipMove.LEFT);
	}

	/**
	 * A queued turn is the turn plus a pause of the same value, and it gets no backward mirroring
	 * and no sound. During playback a queued 150 turn waits the default 350 ms, then the pause
	 * waits 150 ms, so the next command comes after about 500 ms.
	 */
	public void turnLeftOrQueue(int aValue, boolean now) {
		if (now) {
			turnLeft(aValue);
		} else {
			actionList.add(new MipCommand(MipMove.LEFT, aValue));
			actionList.add(new MipCommand(MipMove.PAUSE, aValue, 4));
		}
	}

	public void turnRight(int aValue) {
	    turn(aValue, MipMove.RIGHT);
	}

	public void turnRightOrQueue(int aValue, boolean now) {
		if (now) {
			turnRight(aValue);
		} else {
			actionList.add(new MipCommand(MipMove.RIGHT, aValue));
			actionList.add(new MipCommand(MipMove.PAUSE, aValue, 4));
		}
	}

	public void walkForwardOrQueue(boolean now) {
		if (now) {
			walkForward();
		} else {
			// During playback scheduleNextAction waits this command's 3000 duration before the
			// next one.
			actionList.add(new MipCommand(MipMove.FORWARD, 3000));
		}
	}

	public void walkBackwardOrQueue(boolean now) {
		if (now) {
			walkBackward();
		} else {
			actionList.add(new MipCommand(MipMove.BACK, 3000));
		}
	}

	/**
	 * Any state other than on, including both blink states, makes this open the eyes.
	 */
	public void toggleEyes() {
		if (eyeLedState == MiposaurCommandValues.HeadLedMode.kMiposaurHeadLed_On) {
			closeEyes();
		} else {
			openEyes();
		}
	}

	public void openEyesOrQueue(boolean now) {
		if (now) {
			openEyes();
		} else {
			actionList.add(new MipCommand(MipMove.OPEN_EYES));
		}
	}

	public void closeEyesOrQueue(boolean now) {
		if (now) {
			closeEyes();
		} else {
			actionList.add(new MipCommand(MipMove.CLOSE_EYES));
		}
	}

	public void openEyes() {
		if (robot == null)
			return;
		// The state is recorded here even though only the command below changes the robot.
		eyeLedState = MiposaurCommandValues.HeadLedMode.kMiposaurHeadLed_On;
		robot.sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandSetHeadLed, (byte) -1, (byte) 10, (byte) -56));
	}

	public void closeEyes() {
		if (robot == null)
			return;
		eyeLedState = MiposaurCommandValues.HeadLedMode.kMiposaurHeadLed_Off;
		robot.sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandSetHeadLed, (byte) 10, (byte) -1, (byte) -56));
	}

	public void blinkEyesSlow() {
		if (robot == null)
			return;
		eyeLedState = MiposaurCommandValues.HeadLedMode.kMiposaurHeadLed_BlinkSlow;
		robot.sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandSetHeadLed, (byte) 10, (byte) -1, (byte) -56));
	}

	public void blinkEyesFast() {
		if (robot == null)
			return;
		eyeLedState = MiposaurCommandValues.HeadLedMode.kMiposaurHeadLed_BlinkFast;
		robot.sendRobotCommand(RobotCommand.create(MiposaurCommandValues.commandSetHeadLed, (byte) -56, (byte) -56, (byte) -56));
	}

	/**
	 * After 3 s on the calling thread's Looper, plays a sound, then sleeps 1 s on that same
	 * thread, blocking it, and then turns the radar on.
	 */
	public void wakeUp() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					playSound(MiposaurCommandValues.sequence2);
					TimeUnit.SECONDS.sleep(1);
					setRadarOn(true);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}, 3000);
	}

	public void setRadarOn(boolean on) {
		DebugLog.log(MipController.class.getName(), "setRadarOn =" + on);
		if (robot == null) {
			return;
		}
		// The byte sent is 0 to turn the radar on and 1 to turn it off.
		robot.sendRobotCommand(RobotCommand.create(
				MiposaurCommandValues.commandSetRadar, (byte) (!on ? 1 : 0)));
		// Only reached with a robot, so radarOn stays unchanged when none is attached.
		radarOn = on;
	}

    /**
     * play sets the colour now. Otherwise a CHEST_FLASH_COLOR command is queued, carrying the
     * colour and the same 10-or-0 option that setLedColorOption uses.
     */
    public void chestFlash(int val, boolean blink, boolean play){
	    if(play) {
	        setLedColorOption(val, blink);
        } else {
	        int option = blink ? 10 : 0;
            actionList.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, val, (byte) option));
        }
    }

	public void queueOrPlaySound(byte val, boolean play) {
        if (play) {
            playSound(val);
        } else {
            actionList.add(new MipCommand(MipMove.PLAY_SOUND, val));
        }
    }

	/**
	 * Runs or queues the MIPMIP routine through queueActionSet.
	 */
	public void playMipmipAction(boolean play) {
		queueActionSet(MipAction.MIPMIP, play);
	}

	/**
	 * Disconnects first, then stop() sends the callback arg1 = 0. Clearing running last makes
	 * executeAction drop every later command, including queued ones.
	 */
	public void shutdown() {
		if (robot != null) {
			robot.disconnect();
		}
		stop();
		running = false;
	}

	public void stop() {
		DebugLog.log(MipController.class.getName(), "stop() ");
		// Resetting the direction means the next walk press counts as a fresh start and turns are
		// no longer mirrored.
		movingForward = true;
		if (driveTimer != null) {
			driveTimer.cancel();
			// purge() drops the cancelled tasks from the timer's queue.
			driveTimer.purge();
			driveTimer = null;
			driveActive = false;
		}
		if (actionTimer != null) {
			actionTimer.cancel();
			actionTimer.purge();
			actionTimer = null;
		}
		// actionList itself is not cleared, so a later startPlayback replays the remaining items
		// from their start.
		playingBack = false;
		if(callback != null) {
			Message msg = Message.obtain();
			msg.arg1 = 0;
			callback.handleMessage(msg);
		}
	}

	public void playSound(byte value) {
        DebugLog.log(MipController.class.getName(), "playSound now =" + value);
        if (robot != null) {
            // The fully qualified name picks the library's MipCommand, not the app's class of the
            // same name.
            robot.sendMipCommand(com.cyvetro.bluetoothrobotcontrollib.finder.MipCommand.create(value));
        }
    }

    public void playRandomIdle() {
        byte sound;
        // rand is 0, 1 or 2 with equal chance. Case 1 starts the BORING routine, which is refused
        // if the controller is busy.
        int rand = (int) (Math.random() * 3);
        if(rand == 0) {
            sound = MiposaurCommandValues.sequence25;
        } else if(rand == 1) {
            startActionSet(MipAction.BORING);
            return;
        } else {
            sound = MiposaurCommandValues.sequence46;
        }
        playSound(sound);
    }

    public void playRandomDrive() {
        drive(MipCommand.randomDrive());
    }

    public void playRandomMoves() {
		// The result of startActionSet is ignored, so nothing happens while a routine plays or
		// walking is on.
		startActionSet(MipAction.randomAction());
    }

	public void lieOnFront() {
		if (robot != null) {
            robot.setFalloverStyle(MiposaurCommandValues.RobotPosition.kMiposaurPositionOnFront.positionCode);
		}
	}

	public void sitDown()
	{
		if (robot != null) {
			// Sitting uses the library's front position that cannot get up, sent as the fallover
			// style.
			robot.setFalloverStyle(MiposaurCommandValues.RobotPosition.kMiposaurPositionOnFontCantGetup.positionCode);
		}
	}

	public void standUp() {
		if (robot != null) {
			robot.setFalloverStyle(MiposaurCommandValues.RobotPosition.kMiposaurPositionUpright.positionCode);
		}
	}

	/**
	 * Option 0 sets a steady colour with a final byte of 1. Any other option is sent as both flash
	 * timings.
	 */
	public void setLedColor(int color, int option) {
		if (robot == null)
			return;
		if (option == 0) {
			robot.setChestColor(
                    (byte) Color.red(color),
                    (byte) Color.green(color),
                    (byte) Color.blue(color),
                    (byte) 1);
		} else {
			robot.flashChestColor(
                    (byte) Color.red(color),
                    (byte) Color.green(color),
                    (byte) Color.blue(color),
                    (byte) option,
                    (byte) option);
		}
	}

	/**
	 * Runs every 410 ms while walking and resends the shared stepCommand as a 400 forward or back
	 * step at the current step size. It overwrites whatever action stepCommand held; turn() sends
	 * its own command, so a tick cannot overwrite a turn before it goes out.
	 */
	class DriveTask extends TimerTask {
		public void run() {
			if(movingForward) {
				stepCommand.setAction(MipMove.FORWARD, 400);
			} else {
				stepCommand.setAction(MipMove.BACK, 400);
			}
			executeAction(stepCommand);
		}
	}

	/**
	 * Runs on the actionTimer thread. It plays the next item and schedules the one after, so each
	 * run queues exactly one further run. A NullPointerException, for example from actionTimer
	 * being set to null by stop() or clearPlaylist() meanwhile, ends playback without notifying
	 * the callback.
	 */
	class ActionPlayerTask extends TimerTask {
		public void run() {
			try {
				MipCommand cmd = actionIterator.next();
				executeAction(cmd);
				scheduleNextAction(cmd);
			} catch(NullPointerException e) {
				playingBack = false;
				if (actionTimer != null) {
					actionTimer.cancel();
					actionTimer = null;
				}
			}
		}
	}
}
