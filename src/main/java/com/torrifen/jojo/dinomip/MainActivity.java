/*
 * Runs the app. On create it shows the home screen, listens for the finder's found-robot
 * broadcast, and starts a scan once the Bluetooth permissions are held. The broadcast creates a
 * MipCommandHandler and connects it. Its onReady creates the MipController that every button,
 * speech result, slider and sound pick goes through, and onDisconnected drops both and scans
 * again. robot and controller are shared between the UI thread and the robot's callbacks, so null
 * checks guard every use of controller, and mipState is mirrored onto whichever animated screen is
 * shown.
 */
package com.torrifen.jojo.dinomip;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;
import com.cyvetro.bluetoothrobotcontrollib.RobotCommand;
import com.cyvetro.bluetoothrobotcontrollib.finder.MipFinder;
import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurCommandValues.GestureDetectType;
import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurRobot;
import com.cyvetro.bluetoothrobotcontrollib.gatt.GattCharacteristicSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Finds the robot, keeps its controller while it is connected, and hosts the screens. The screens'
 * buttons come here through onButtonClick.
 */
public class MainActivity extends Activity implements MipCommandHandler.GestureListener,
        DriveFragment.DriveListener, SoundListFragment.OnSoundSelectedListener,
        SimonFragment.SimonListener, HelpFragment.HelpFragmentListener {

    /**
     * The request code that ties the speech recognizer's result to onActivityResult.
     */
    private static final int SPEECH_REQUEST = 1;
    // The robot's notifications come on this characteristic
    private static final List<GattCharacteristicSpec> ROBOT_NOTIFICATIONS = Collections.singletonList(new GattCharacteristicSpec(
            UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb")));

    /**
     * One service for the activity's lifetime, shared by every robot it connects.
     */
    private BluetoothLeService leService;
    /**
     * Non-null from the moment a robot is found until onDisconnected; while it is set, further
     * found broadcasts are ignored.
     */
    private MipCommandHandler robot;
    /**
     * Created only in onReady and cleared in onDisconnected, so it is null whenever no robot is
     * ready.
     */
    private MipController controller;
    private MipState mipState = MipState.SEARCH;
    /**
     * Cleared through setInteractive during a Simon game, which greys out the screen menu.
     */
    private boolean interactive = true;

    /**
     * The first robot found is connected; the scan stops until it is lost.
     */
    private final BroadcastReceiver mipFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that was already queued when the first robot was taken is dropped here.
            if (robot != null)
                return;
            MipFinder.getInstance().stopScanForMip();
            BluetoothDevice device = intent.getParcelableExtra("BluetoothDevice");
            robot = new MipCommandHandler(device, ROBOT_NOTIFICATIONS, leService);
            // The listener is set before connect, so no callback of the connection can arrive
            // ahead of it.
            robot.setListener(MainActivity.this);
            robot.connect();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the last screen, so the home screen is added
        // only on a fresh start.
        if (savedInstanceState == null)
            showScreen(new MipFragment());

        // Made before the scan can start, so the receiver always has a service to hand the new
        // robot.
        leService = new BluetoothLeService(this);
        MipFinder.getInstance().setContext(this);
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
        registerReceiver(mipFoundReceiver, new IntentFilter("com.cyvetro.bluetoothrobotcontrollib.MiposaurRobotFinder_MipFound"),
                Context.RECEIVER_NOT_EXPORTED);
        // The scan needs the user's leave first
        if (bluetoothAllowed())
            MipFinder.getInstance().scanForMip();
        else
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 0);
    }

    private boolean bluetoothAllowed() {
        return checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result arrays are ignored and both permissions are checked again; if either was
        // denied, nothing happens and no scan runs.
        if (bluetoothAllowed())
            MipFinder.getInstance().scanForMip();
    }

    @Override
    protected void onDestroy() {
        // Only the controller is shut down here, and the scan is stopped under the same permission
        // condition used to start it.
        if (controller != null)
            controller.shutdown();
        if (bluetoothAllowed())
            MipFinder.getInstance().stopScanForMip();
        unregisterReceiver(mipFoundReceiver);
        super.onDestroy();
    }

    public MipController getMipController() {
        return controller;
    }

    public MipState getMipState() {
        return mipState;
    }

    public boolean isMipConnected() {
        return mipState == MipState.CONNECTED;
    }

    /**
     * Shows the state on the screen that draws the robot, if that screen is up.
     */
    private void setMipState(MipState state) {
        mipState = state;
        // Screens without an animation ignore the state; an AutonomousFragment shown later picks
        // it up in showScreen.
        Fragment screen = getFragmentManager().findFragmentById(R.id.container);
        if (screen instanceof MipFragment)
            ((MipFragment) screen).setMipAnimState(state);
        else if (screen instanceof AutonomousFragment)
            ((AutonomousFragment) screen).setAnimState(state);
    }

    private void showScreen(Fragment screen) {
        getFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
        // Runs the replace now, so the new fragment is attached before setAnimState, and
        // findFragmentById in setMipState sees it at once.
        getFragmentManager().executePendingTransactions();
        if (screen instanceof AutonomousFragment)
            ((AutonomousFragment) screen).setAnimState(mipState);
    }

    private void showRobotInfo() {
        if (controller != null)
            getActionBar().setSubtitle(getString(R.string.robot_info, controller.getRobotInfo(), controller.getBatteryPercent()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.screens, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // The screens can't be changed while a Simon game runs
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // invalidateOptionsMenu in setInteractive makes this run again with the new flag.
        menu.setGroupEnabled(R.id.screens, interactive);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home: showScreen(new MipFragment()); return true;
            case R.id.menu_drive: showScreen(new DriveFragment()); return true;
            case R.id.menu_color: showScreen(new ColorFragment()); return true;
            case R.id.menu_tilt: showScreen(new AccelerometerFragment()); return true;
            case R.id.menu_autonomous: showScreen(new AutonomousFragment()); return true;
            case R.id.menu_simon: showScreen(new SimonFragment()); return true;
            case R.id.menu_sounds: showScreen(new SoundListFragment()); return true;
            case R.id.menu_help: showScreen(new HelpFragment()); return true;
            case R.id.menu_about: showScreen(new AboutFragment()); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The click target of the screens' buttons.
     */
    public void onButtonClick(View v) {
        switch (v.getId()) {
            // These first cases open other apps and work with or without a robot.
            case R.id.BoutonNote:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                return;
            case R.id.BoutonSuggest:
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.suggest_subject)));
                return;
            case R.id.BoutonTwitter:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(getString(R.string.tweet_text)))));
                return;
            case R.id.speechButton:
                // Asks for free-form recognition; the result comes back in onActivityResult under
                // SPEECH_REQUEST.
                startActivityForResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM), SPEECH_REQUEST);
                return;
        }
        // Every button below commands the robot, so they all do nothing until onReady has made a
        // controller.
        if (controller == null)
            return;
        switch (v.getId()) {
            case R.id.BoutonPause: controller.stop(); break;
            case R.id.BoutonAvancer: controller.walkForward(); break;
            case R.id.BoutonReculer: controller.walkBackward(); break;
            case R.id.BoutonDroit: controller.turnRight(70); break;
            case R.id.BoutonGauche: controller.turnLeft(70); break;
            case R.id.BoutonHautDroit: controller.drive(new float[]{8, 9}); break;
            case R.id.BoutonHautGauche: controller.drive(new float[]{-8, 9}); break;
            case R.id.BoutonBasDroit: controller.drive(new float[]{8, -9}); break;
            case R.id.BoutonBasGauche: controller.drive(new float[]{-8, -9}); break;
            case R.id.BoutonDemiTour: controller.turnLeft(150); break;
            case R.id.BoutonTourDroite: controller.turnRight(280); break;
            case R.id.BoutonTourGauche: controller.turnLeft(280); break;
            case R.id.BoutonDebout: controller.standUp(); break;
            case R.id.BoutonAssis: controller.sitDown(); break;
            case R.id.BoutonYeux: controller.toggleEyes(); break;
            case R.id.BoutonSonGauche: controller.playNextGrowl(); break;
            case R.id.BoutonSonDroite: controller.playNextRear(); break;
            case R.id.BoutonRandom: controller.startRandomAction(); break;
            // Takes the next turn-around pattern and looks up the MipAction with the same name;
            // MipAction.valueOf throws if no constant has that name.
            case R.id.BoutonTurnAround: controller.startActionSet(MipAction.valueOf(Pattern.TURN_AROUND.next().name())); break;
            case R.id.BoutonDance: controller.startActionSet(MipAction.DANCE); break;
            case R.id.BoutonToupie: controller.startActionSet(MipAction.SPINNING_TOP); break;
            case R.id.BoutonWalk: controller.startActionSet(MipAction.WALK); break;
            case R.id.BoutonInfinity: controller.startActionSet(MipAction.INFINITY); break;
            case R.id.BoutonChenillard: controller.startActionSet(MipAction.RAINBOW); break;
            case R.id.BoutonColor: controller.setLedColor(ColorPalette.randomColor(), 0); break;
            case R.id.BoutonMipMip: controller.playMipmipAction(true); break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled recognition, other request codes, and results that arrive after the robot is
        // lost are all dropped.
        if (requestCode != SPEECH_REQUEST || resultCode != RESULT_OK || controller == null)
            return;
        ArrayList<String> texts = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // Only the first candidate is analysed; a missing or empty list is ignored.
        if (texts != null && !texts.isEmpty())
            controller.analyseText(texts.get(0));
    }

    // The slider sets the step size
    @Override
    public void onDrive(int seekBarNumber, int progress) {
        // seekBarNumber is not used, so every slider sets the same value.
        if (controller != null)
            controller.setStepSize(progress);
    }

    @Override
    public void onSoundSelected(Byte id) {
        if (controller != null)
            controller.playSound(id);
    }

    @Override
    public void setInteractive(boolean mode) {
        interactive = mode;
        invalidateOptionsMenu();
    }

    // The robot's calls come on the link's thread; what changes the screen goes to the UI thread.
    @Override
    public void onReady(final MiposaurRobot miposaurRobot) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These steps touch views and the controller that the UI handlers read, so they
                // run in this posted block; wakeUp comes last, after the state and subtitle are
                // shown.
                controller = new MipController(miposaurRobot);
                setMipState(MipState.CONNECTED);
                showRobotInfo();
                controller.wakeUp();
            }
        });
    }

    @Override
    public void onStatusChanged(MiposaurRobot miposaurRobot, int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRobotInfo();
            }
        });
    }

    @Override
    public void onPositionChanged(MiposaurRobot miposaurRobot, byte position) {
        // Copied once because this runs off the UI thread, where onDisconnected may clear
        // controller between the check and the call.
        MipController current = controller;
        if (current != null)
            current.checkStandUp(position);
    }

    @Override
    public void onGesture(GestureDetectType gesture) {
        MipController current = controller;
        if (current != null)
            current.handleGesture(gesture);
    }

    /**
     * The robot is lost: its controller stops, and the scan looks for it again.
     */
    @Override
    public void onDisconnected(MiposaurRobot lostRobot) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A late run after onDestroy would touch released views and restart a scan that
                // onDestroy stopped, so it returns early.
                if (isDestroyed())
                    return;
                if (controller != null)
                    controller.shutdown();
                controller = null;
                // Clearing robot lets mipFoundReceiver accept the next found broadcast.
                robot = null;
                getActionBar().setSubtitle(null);
                setMipState(MipState.DISCONNECTED);
                // The scan stopped when this robot was found, so it is started again here.
                MipFinder.getInstance().scanForMip();
            }
        });
    }

    @Override
    public boolean onCommandReceived(MiposaurRobot miposaurRobot, RobotCommand robotCommand) {
        return false;
    }

    /**
     * The remaining listener callbacks are not used by this activity and do nothing.
     */
    @Override
    public void onFirmwareVersion(Date firmwareVersionDate, int firmwareBuild) {
    }

    @Override
    public void onHardwareVersion(int hardwareVersion, int hardwareRevision) {
    }

    @Override
    public void onPingResult(MiposaurRobot miposaurRobot, boolean isInBootloader) {
    }

    @Override
    public void onRawData(ArrayList<Byte> data, int length) {
    }

    @Override
    public void onVolumeLevel(int volumeLevel) {
    }
}
