/*
 * Shows an animated robot image whose animation follows a MipState, plus a speech bubble with
 * text. setMipAnimState picks the drawable for the state, and entering CONNECTED schedules a
 * one-shot 3 s timer that shows the intro and then hands over to a repeating timer, which posts a
 * random command text to the UI thread. Both timers live in the one bubbleTimer field, which the
 * synchronized start and cancel methods guard; DISCONNECTED, onPause and onDestroyView cancel it.
 * onPause marks speech as pending, so onResume in CONNECTED shows a command at once and restarts
 * the repeating cycle. Both buttons share a touch listener that only dims them while pressed.
 */
package com.torrifen.jojo.dinomip;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class MipFragment extends Fragment {

    /**
     * Assigned in onViewCreated; until then setMipAnimation hits a null here and its catch skips
     * the state's work.
     */
    private ImageView mipImage;
    /**
     * Read back from mipImage's background after each state change; it stays null until the first
     * successful one, which is why start and stop check it.
     */
    private AnimationDrawable animation;
    /**
     * Starts as SEARCH; onResume shows the speech bubble only when this is CONNECTED.
     */
    private MipState animState = MipState.SEARCH;
    /**
     * Set by onPause and cleared only by onResume in the CONNECTED branch.
     */
    private boolean speechPending = false;
    /**
     * Holds whichever timer is live, the one-shot connected timer or the repeating bubble timer;
     * null means none is scheduled, which ConnectedTimerTask checks before taking over.
     */
    private Timer bubbleTimer = null;

    /**
     * Both bubble views are assigned in onCreateView; the null checks in setSpeechVisible and
     * setBubbleText make calls before that do nothing.
     */
    private TextView textBubble;
    private ImageView speechBubble;

    /**
     * Runs on the Timer thread, so the bubble update is posted to the UI thread. If getActivity() returns
     * null the tick does nothing, but the timer keeps firing until cancelled.
     */
    private class BubbleTimerTask extends TimerTask {
        @Override
        public void run() {
            DebugLog.log(MipFragment.class.getName(), "bubbleTimerCallback()");
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MipFragment.this.speakCommand();
                }
            });
        }
    }

    /**
     * One-shot task. It swaps bubbleTimer for the repeating timer before posting the intro, so
     * cancelBubbleTimer() stops the repeating one from then on. A pause or a lost link that has
     * already cancelled it leaves no repeating timer.
     */
    private class ConnectedTimerTask extends TimerTask {
        @Override
        public void run() {
            DebugLog.log(MipFragment.class.getName(), "ConnectedTimerCallback()");
            synchronized (MipFragment.this) {
                // Null here means a cancel ran during the 3 s delay, so neither the swap nor the
                // intro happens.
                if (MipFragment.this.bubbleTimer == null) {
                    return;
                }
                // The fragment's monitor is reentrant, so these synchronized calls succeed inside
                // the block; holding it across both keeps another thread from seeing the field
                // between cancel and restart.
                MipFragment.this.cancelBubbleTimer();
                MipFragment.this.startBubbleTimer();
            }
            // Runs after the lock is released, so UI posting never happens while the monitor is
            // held.
            Activity activity = MipFragment.this.getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MipFragment.this.speakIntro();
                    MipFragment.this.setSpeechVisible(true);
                }
            });
        }
    }

    /**
     * Does nothing until setMipAnimation has stored a drawable.
     */
    private void startMipAnimation() {
        if (animation != null)
            animation.start();
    }

    /**
     * Calls for the mip gui to speak.
     */
    private void speakIntro() {
        // Only sets the text; callers decide separately whether the bubble is visible.
        setBubbleText(getString(R.string.speech_Init));
    }

    /**
     * Replaces bubbleTimer with a fresh Timer; the first command comes after 6000 ms and the next
     * ones every 10000 ms, for example at 6, 16 and 26 s after this call.
     */
    private synchronized void startBubbleTimer() {
        DebugLog.log(MipFragment.class.getName(), "startBubbleTextTimer())");
        bubbleTimer = new Timer();
        bubbleTimer.schedule(new BubbleTimerTask(), 6000, 10000);
    }

    /**
     * Runs once after 3000 ms; keeping it in bubbleTimer lets a pause, a disconnect or view
     * destruction within those 3 s stop the intro.
     */
    private synchronized void startConnectedTimer() {
        bubbleTimer = new Timer();
        bubbleTimer.schedule(new ConnectedTimerTask(), 3000);
    }

    /**
     * Null-safe, so repeated calls are harmless; clearing the field is what tells a pending
     * ConnectedTimerTask to give up.
     */
    private synchronized void cancelBubbleTimer() {
        if (bubbleTimer != null) {
            bubbleTimer.cancel();
            bubbleTimer = null;
        }
    }

    /**
     * Builds a two-line text: the root speech line, a newline, then the line for a randomly picked
     * RobotAction. If no case matches, the root line and the newline are shown alone.
     */
    private void speakCommand() {
        String text = getString(R.string.speech_Root) + "\n";

        switch (RobotAction.pickRandom()) {
            case GO:
                text += getString(R.string.speech_GO);
                break;
            // GO2 reuses GO's text, so GO's speech is the result for either pick.
            case GO2:
                text += getString(R.string.speech_GO);
                break;
            case TURN_RIGHT:
                text += getString(R.string.speech_TURN_RIGHT);
                break;
            case TURN_LEFT:
                text += getString(R.string.speech_TURN_LEFT);
                break;
            case GO_BACK:
                text += getString(R.string.speech_GO_BACK);
                break;
            case DANCE:
                text += getString(R.string.speech_DANCE);
                break;
            case COLOR:
                text += getString(R.string.speech_COLOR);
                break;
            case MUSIC:
                text += getString(R.string.speech_MUSIC);
                break;
            case SPINNING:
                text += getString(R.string.speech_SPINNING);
                break;
            case SQUARE:
                text += getString(R.string.speech_SQUARE);
                break;
            case TRIANGLE:
                text += getString(R.string.speech_TRIANGLE);
                break;
            case HELLO:
                text += getString(R.string.speech_HELLO);
                break;
            case OK:
                text += getString(R.string.speech_OK);
                break;
            case SPEED:
                text += getString(R.string.speech_SPEED);
                break;
            case MULTI2:
                text += getString(R.string.speech_MULTI2);
                break;
            case MULTI:
                text += getString(R.string.speech_MULTI);
                break;
            case SNEEZE:
                text += getString(R.string.speech_SNEEZE);
                break;
            case JOKE:
                text += getString(R.string.speech_JOKE);
                break;
            case WHISTLE:
                text += getString(R.string.speech_WHISTLE);
                break;
            case SLEEP:
                text += getString(R.string.speech_SLEEP);
                break;
            case CLOSE_EYES:
                text += getString(R.string.speech_CLOSE_EYES);
                break;
            case FULL_TURN:
                text += getString(R.string.speech_FULL_TURN);
                break;
            case HALF_TURN:
                text += getString(R.string.speech_HALF_TURN);
                break;
            case WALK:
                text += getString(R.string.speech_WALK);
                break;
            case DEAD:
                text += getString(R.string.speech_DEAD);
                break;
            case BLINK:
                text += getString(R.string.speech_BLINK);
                break;
            case RAINBOW:
                text += getString(R.string.speech_RAINBOW);
                break;
            case NAME:
                text += getString(R.string.speech_NAME);
                break;
            case CUTE:
                text += getString(R.string.speech_CUTE);
                break;
            case BEAUTIFUL:
                text += getString(R.string.speech_BEAUTIFUL);
                break;
            case CIRCLE:
                text += getString(R.string.speech_CIRCLE);
                break;
            case ROUND:
                text += getString(R.string.speech_ROUND);
                break;
            case EATING:
                text += getString(R.string.speech_EATING);
                break;
            case BOXING:
                text += getString(R.string.speech_BOXING);
                break;
            default:
                // no speech for other actions
                break;
        }

        // Always replaces the bubble text, even when only the root line was built.
        setBubbleText(text);
    }

    // sets the mip animation for the current state
    private void setMipAnimation() {
        DebugLog.log(MipFragment.class.getName(), "setMipAnimation");
        // If mipImage is still null, the first call in the chosen case throws, so that state's
        // speech and timer steps are skipped along with the drawable. The stored animState still
        // holds the new state.
        try {
            switch (animState) {
                case SEARCH:
                    mipImage.setBackgroundResource(R.drawable.mip_search_anim);
                    // In SEARCH the bubble is hidden, but no timer is cancelled.
                    setSpeechVisible(false);
                    break;
                case CONNECTED:
                    mipImage.setBackgroundResource(R.drawable.mip_connected_anim);
                    // Speech is not made visible here; that happens when the connected timer fires
                    // 3 s later.
                    startConnectedTimer();
                    break;
                case DISCONNECTED:
                    mipImage.setBackgroundResource(R.drawable.mip_disconnected_anim);
                    setSpeechVisible(false);
                    cancelBubbleTimer();
                    break;
            }

            // All three drawables must inflate to AnimationDrawable, because only
            // NullPointerException is caught by this block.
            mipImage.setAdjustViewBounds(true);
            // get the background, which has been compiled to an AnimationDrawable object
            animation = (AnimationDrawable) mipImage.getBackground();
        } catch (NullPointerException ne) {
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the bubbles' layout space, so the rest of the layout does
     * not shift when speech toggles.
     */
    private void setSpeechVisible(boolean value) {
        if (textBubble != null)
            textBubble.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        if (speechBubble != null)
            speechBubble.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    private void setBubbleText(String text) {
        if (textBubble != null)
            textBubble.setText(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        DebugLog.log(MipFragment.class.getName(), "onCreateView");

        // The listener gives only press feedback; it never consumes events, so the buttons still
        // handle their own clicks.
        ImageButton pauseButton = rootView.findViewById(R.id.BoutonPause);
        pauseButton.setOnTouchListener(touchListener);
        ImageButton speechButton = rootView.findViewById(R.id.speechButton);
        speechButton.setOnTouchListener(touchListener);
        textBubble = rootView.findViewById(R.id.textSpeechBubble);
        speechBubble = rootView.findViewById(R.id.speechBubble);
        // Sets the intro text while the bubble's visibility is left as the layout defines it.
        speakIntro();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log(MipFragment.class.getName(), "onCreate");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DebugLog.log(MipFragment.class.getName(), "onViewCreated");

        try {
            // onViewCreated runs after onCreateView, so this is the first point where mipImage can
            // be set.
            mipImage = view.findViewById(R.id.mip_image);

            // If getActivity() returns null, the NullPointerException is caught and the state is left
            // unapplied.
            MainActivity activity = (MainActivity) getActivity();
            // Reapplying the activity's current state means a recreated view in CONNECTED
            // schedules a new 3 s intro timer.
            setMipAnimState(activity.getMipState());
        } catch (NullPointerException ne) {
            DebugLog.log(MipFragment.class.getName(), "onViewCreated >> mNullPointerException");
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        DebugLog.log(MipFragment.class.getName(), "onDestroyView");
        // Cancels any pending intro or command timer so none fires for views that are being torn
        // down.
        cancelBubbleTimer();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log(MipFragment.class.getName(), "onResume");
        // Restarts the frame animation that onPause stopped, if a drawable has been loaded.
        startMipAnimation();

        if (animState == MipState.CONNECTED) {
            setSpeechVisible(true);
            // speechPending is set by onPause(), so this branch runs when returning from a pause. It
            // shows a command at once and restarts the 10 s cycle. The flag is only cleared here,
            // so outside CONNECTED it stays set.
            if (speechPending) {
                speakCommand();
                speechPending = false;
                startBubbleTimer();
            } else {
                // On the first resume speechPending is still false, so only the intro is shown;
                // the command cycle then comes from the connected timer scheduled in
                // setMipAnimation.
                speakIntro();
            }
        }
    }

    @Override
    public void onPause() {
        // Stops the animation, cancels whichever timer is live and hides speech; onResume restores
        // all three when the state is CONNECTED.
        DebugLog.log(MipFragment.class.getName(), "onPause");
        if (animation != null)
            animation.stop();
        cancelBubbleTimer();
        setSpeechVisible(false);
        speechPending = true;
        super.onPause();
    }

    /**
     * Touches views, so callers need to run it on the UI thread; it stores the state before
     * applying it, so the state is kept even if the view is not ready.
     */
    public void setMipAnimState(MipState state) {
        DebugLog.log(MipFragment.class.getName(), "setMipAnimState" + state);
        animState = state;
        setMipAnimation();
        startMipAnimation();
    }

    /**
     * Sets the pressed button to half opacity and restores full opacity on release or cancel;
     * every branch returns false.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            /**
             * Le bouton revient à son opacité initiale si on le relache ou si l'appui est annulé.
             */
            if (event.getAction() == MotionEvent.ACTION_DOWN) { // Enfoncement du bouton
                v.setAlpha(0.5f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { // Relachement ou annulation
                v.setAlpha(1.0f);
            } else { // Autres actions
                return false; // Retourne que l'évènement n'a pas été géré.
            }
            return false; // Retourne que l'évènement n'a pas été géré pour que l'appui
            // soit géré par l'écouteur.
        }
    };
}
