package com.torrifen.jojo.dinomip;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurCommandValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Simon game on the robot. Each round the robot replays a sequence that grows by one colour, and
 * the player repeats it with four buttons. Repeating a sequence of level colours wins.
 */
public class SimonFragment extends Fragment {

    /**
     * Fetched from the activity in startGame() and onResume(); while null, colour taps only dim the
     * button.
     */
    private MipController robotController;
    private SimonListener listener;
    TextView stateText;
    TextView levelText;

    RadioGroup levelGroup;
    ImageView startButton;

    /* All the active color in the sequence for the current level */
    public List<SimonColor> sequence = new ArrayList<SimonColor>();
    /* Current list of pending action on mip side */
    List<MipCommand> pendingActions = new ArrayList<MipCommand>();
    /* The state of the game  */
    PlayState gameState = PlayState.MIP_PLAY;
    /* The step of the current color in the sequence */
    int step = 0;
    /* The max (count) of the current level */
    int level = 5;

    /**
     * Touch listener for all color button
     */
    View.OnTouchListener colorTouchListener = new View.OnTouchListener() {
        // Consumes every event. A colour press queues feedback commands and is judged. The start
        // button acts only on release.
        public boolean onTouch(View v,
                               MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                /* Start animation make button lower alpha even if nothing happen */
                v.setAlpha(0.5f);

                /* let's do something on Mip and check */
                if (robotController != null) {
                    // Returning here skips both the queued commands and playerChoose, so taps are
                    // ignored while the robot is playing.
                    if (gameState != PlayState.PLAYER_CAN_PLAY)
                        return true; //NOT YOUR TURN BUDDY !!!
                    switch (v.getId()) {
                        case R.id.imageRed:
                            // Each colour press queues flash colour, its sound, then chest back to
                            // black; playerChoose sends the list.
                            pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, SimonColor.RED.getValue(), 0));
                            pendingActions.add(new MipCommand(MipMove.PLAY_SOUND, soundFor(SimonColor.RED)));
                            pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.BLACK, 0));
                            playerChoose(SimonColor.RED);
                            break;
                        case R.id.imageYellow:
                            pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, SimonColor.YELLOW.getValue(), 0));
                            pendingActions.add(new MipCommand(MipMove.PLAY_SOUND, soundFor(SimonColor.YELLOW)));
                            pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.BLACK, 0));
                            playerChoose(SimonColor.YELLOW);
                            break;
                        case R.id.imageGreen:
                            pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, SimonColor.GREEN.getValue(), 0));
                            pendingActions.add(new MipCommand(MipMove.PLAY_SOUND, soundFor(SimonColor.GREEN)));
                            pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.BLACK, 0));
                            playerChoose(SimonColor.GREEN);
                            break;
                        case R.id.imageBlue:
                            pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, SimonColor.BLUE.getValue(), 0));
                            pendingActions.add(new MipCommand(MipMove.PLAY_SOUND, soundFor(SimonColor.BLUE)));
                            pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.BLACK, 0));
                            playerChoose(SimonColor.BLUE);
                            break;
                    } //switch
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                /* TOUCH end, make button visible again */
                v.setAlpha(1.0f);
                // The start button is disabled before starting, and startGame also hides it, so
                // it cannot start a second game.
                switch (v.getId()) {
                    case R.id.imageStart:
                        v.setEnabled(false);
                        SimonFragment.this.startGame();
                        break;
                    default:
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1.0f);
            } //else if
            return true;
        }
    };


    /**
     * Runs when the controller reports a finished action list; msg.arg1 == 1 marks a playlist end.
     * The next game step depends on gameState, and view updates are posted with runOnUiThread.
     */
    private class PlaylistEndCallback implements Handler.Callback {
        public boolean handleMessage(Message msg) {
            DebugLog.log(MainActivity.class.getName(), "callbackEndPlaylist()");
            Activity activity = SimonFragment.this.getActivity();
            // When getActivity() is null the message is dropped and gameState stays unchanged.
            if (activity == null){
                return true;
            }
            switch (msg.arg1) {
                case 1: // end of the playlist
                    DebugLog.log(MainActivity.class.getName(), "CALLBACK_PLAYLIST_END mGameState=" + gameState);
                    switch (gameState) {
                        // Robot finished showing the sequence; the player may tap now.
                        case MIP_PLAY:
                            gameState = PlayState.PLAYER_CAN_PLAY;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        stateText.setText(getString(R.string.simon_state_play));
                                    } catch (Exception e) {
                                        DebugLog.log(MainActivity.class.getName(), "PlayerCanPlay Exception");
                                    }
                                } //run
                            });
                            break;
                        // Player repeated the whole sequence; the next round adds one colour.
                        case PLAYER_HAS_PLAYED:
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nextLevel();
                                } //run
                            });
                            break;
                        case PLAYER_CAN_PLAY:
                            break;
                        // Feedback for a correct but unfinished answer is done; taps are accepted
                        // again.
                        case PLAYER_CAN_REPLAY:
                            gameState = PlayState.PLAYER_CAN_PLAY;
                            break;
                        // Win or loss feedback is done: callbacks stop, the start button comes
                        // back and the other screens can be opened again.
                        case GAME_END:
                            robotController.clearCallback();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startButton.setEnabled(true);
                                    startButton.setVisibility(View.VISIBLE);
                                    if (listener != null)
                                        listener.setInteractive(true);
                                } //run
                            });
                            break;
                        default:
                    } //switch
                default:
            } //switch
            return true;
        } //handleMessage
    } //PlaylistEndCallback class

    /**
     * Start a new game
     */
    private void startGame() {
        DebugLog.log(MainActivity.class.getName(), "startGame()");
        // getActivity() must return a MainActivity or this cast throws.
        robotController = ((MainActivity) getActivity()).getMipController();
        // Without a robot the start button, disabled on release, is enabled again for a later try
        if (robotController == null) {
            startButton.setEnabled(true);
            return;
        }
        // Registered before any list is sent, so the end of the first playlist already reaches it.
        robotController.setCallback(new PlaylistEndCallback());
        startButton.setEnabled(false);
        startButton.setVisibility(View.INVISIBLE);

        // Level is read once per game; changing the radio buttons mid-game has no effect.
        level = readLevelSelection();

        /* Client UI enable / disable */
        if (listener != null)
            listener.setInteractive(false);

        // Each game starts from an empty sequence, with a dark chest and a 500 ms pause ahead of
        // the first round.
        if (!sequence.isEmpty())
            sequence.clear();
        if (!pendingActions.isEmpty())
            pendingActions.clear();
        pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.BLACK, 0));
        pendingActions.add(new MipCommand(MipMove.PAUSE, 500)); //wait 500 ms

        nextLevel();
    }

    /**
     * Generate the pending action list to simulate player playing level
     */
    private void nextLevel() {
        // Builds one round: adds a random colour, then queues a replay of the whole sequence.
        // Example: a round with RED, BLUE adds 1 + 2*5 + 2 = 13 commands.
        DebugLog.log(MainActivity.class.getName(), "nextLevel()");

        // Player taps are ignored until the playlist-end callback switches to PLAYER_CAN_PLAY.
        gameState = PlayState.MIP_PLAY;
        step = 0;

        //update UI
        String levelUI = sequence.size() + "\\"+ level;
        // Shown before the new colour is added, so the first round reads "0\5" for level 5.
        levelText.setText(levelUI);
        stateText.setText(getString(R.string.simon_state_look));

        int i;
        // Colours may repeat, since each pick is independent.
        SimonColor randomColor = SimonColor.pickRandom();
        sequence.add(randomColor);

        //build action pending list to play level
        pendingActions.add(new MipCommand(MipMove.PAUSE, 1000)); //wait 1000ms
        // Per colour: dark, 250 ms, sound, colour, 1000 ms. The dark gap keeps two equal colours
        // in a row distinguishable.
        for (i = 0; i < sequence.size(); i++) {
            int c = sequence.get(i).getValue();
            DebugLog.log(MainActivity.class.getName(), "nextLevel i=" + i + "color=" + sequence.get(i));
            pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.BLACK, 0));
            pendingActions.add(new MipCommand(MipMove.PAUSE, 250)); //wait 250ms
            pendingActions.add(new MipCommand(MipMove.PLAY_SOUND, soundFor(sequence.get(i))));
            pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, c, 0));
            pendingActions.add(new MipCommand(MipMove.PAUSE, 1000)); //wait 1000ms
        } //for
        // Ends dark with a short pause before the callback lets the player tap.
        pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.BLACK, 0));
        pendingActions.add(new MipCommand(MipMove.PAUSE, 250)); //wait 250ms

        //send list
        robotController.setActionList(pendingActions);
    }

    /**
     * Check if the player select the right color
     */
    private void playerChoose(SimonColor simonColor) {
        DebugLog.log(MainActivity.class.getName(), "playerChoose" + simonColor);
        try {

            // Judges only while the player may play; other states leave step and the sequence
            // untouched.
            if (gameState != PlayState.PLAYER_CAN_PLAY)
                return;

            // step is the index of the expected colour. It stays below sequence.size() here,
            // because reaching the size changes gameState. Any exception is caught below and only
            // logged.
            if (sequence.get(step) != simonColor) {
                DebugLog.log(MainActivity.class.getName(), "LOOSE !!");
                // Loss: play a sound, flash the expected colour with 10, wait 3 s, then go dark.
                pendingActions.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence25));
                pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, sequence.get(step).getValue(), 10));
                pendingActions.add(new MipCommand(MipMove.PAUSE, 3000)); //wait 3s
                pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.BLACK, 0));

                // GAME_END makes the playlist-end callback bring the start button back.
                gameState = PlayState.GAME_END;
                robotController.setActionList(pendingActions); //play the pending list
                stateText.setText(getString(R.string.simon_state_loose));
            } else { //Right Color
                step++;
                // Win needs step to reach level. With level 5, the fifth correct tap in the round
                // whose sequence holds 5 colours wins.
                if (step == level) {
                    DebugLog.log(MainActivity.class.getName(), "WIN !!");
                    pendingActions.add(new MipCommand(MipMove.STAND_UP));
                    pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.GREEN, 10));
                    pendingActions.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence84));
                    pendingActions.add(new MipCommand(MipMove.RIGHT, 360));
                    pendingActions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.BLACK, 0));
                    gameState = PlayState.GAME_END;
                    robotController.setActionList(pendingActions); //play the pending list
                    stateText.setText(getString(R.string.simon_state_win));
                    String levelUI = step + "\\"+ level;
                    levelText.setText(levelUI);
                } else {
                    // Whole sequence repeated: the callback starts the next round. Otherwise
                    // PLAYER_CAN_REPLAY blocks taps until this feedback ends.
                    if (step == sequence.size()) {
                        gameState = PlayState.PLAYER_HAS_PLAYED;
                    } else {
                        gameState = PlayState.PLAYER_CAN_REPLAY;
                    }
                    robotController.setActionList(pendingActions); //play the pending list
                } //if
            } //else
        }catch (Exception e){
            DebugLog.log(MainActivity.class.getName(), "Exception !!");
        }
    }

    /**
     * Convert color to robot sound
     *
     * @return the sound played for the color
     */
    byte soundFor(SimonColor simonColor) {
        // Starts from the RED sound; every SimonColor has its own case below.
        byte ret = MiposaurCommandValues.sequence43;
        switch (simonColor) {
            case BLUE:
                ret = MiposaurCommandValues.sequence44;
                break;
            case RED:
                ret = MiposaurCommandValues.sequence43;
                break;
            case GREEN:
                ret = MiposaurCommandValues.sequence81;
                break;
            case YELLOW:
                ret = MiposaurCommandValues.sequence80;
                break;
            default:
        } //switch
        return ret;
    } //soundFor


    /**
     * Helper function to determine Level based on the radio group selection
     *
     * @return a level number
     */
    int readLevelSelection() {
        DebugLog.log(MainActivity.class.getName(), "mRadio.getCheckedRadioButtonId() = " + levelGroup.getCheckedRadioButtonId());
        // Any other selection, including none (-1), gives 5.
        int level = 5;
        switch (levelGroup.getCheckedRadioButtonId()) {
            case R.id.radioButtonLevel3:
                level = 15;
                break;
            case R.id.radioButtonLevel2:
                level = 10;
                break;
            default:
        }
        DebugLog.log(MainActivity.class.getName(), "Level = " + level);
        return level;
    }

    public SimonFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates fragment_simon and shares one touch listener across the start and colour images;
     * startButton is kept so it can be hidden and shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.fragment_simon, container, false);
        startButton = v.findViewById(R.id.imageStart);
        startButton.setOnTouchListener(colorTouchListener);
        v.findViewById(R.id.imageBlue).setOnTouchListener(colorTouchListener);
        v.findViewById(R.id.imageRed).setOnTouchListener(colorTouchListener);
        v.findViewById(R.id.imageGreen).setOnTouchListener(colorTouchListener);
        v.findViewById(R.id.imageYellow).setOnTouchListener(colorTouchListener);
        stateText = v.findViewById(R.id.textState);
        levelText = v.findViewById(R.id.textLevel);
        levelGroup = v.findViewById(R.id.radioGroup);
        return v;
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Throws unless the context implements SimonListener.
        if (c instanceof SimonListener) {
            listener = (SimonListener) c;
        } else {
            throw new RuntimeException(c.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface SimonListener {
        public void setInteractive(boolean mode);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStop() {
        // Turns interactivity back on after a game turned it off, but only while a listener is
        // still attached.
        super.onStop();
        if (listener != null) {
            listener.setInteractive(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again on each call; getActivity() must be a MainActivity. When a controller exists, it
        // plays a greeting sound.
        robotController = ((MainActivity) getActivity()).getMipController();
        if (robotController != null)
            robotController.playSound(MiposaurCommandValues.sequence45);
    }
}
