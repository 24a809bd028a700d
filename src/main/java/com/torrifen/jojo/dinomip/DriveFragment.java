/*
 * Builds the driving screen: a set of buttons whose touches only dim and restore their alpha, and
 * a vertical slider whose value goes to the attached activity through DriveListener.onDrive with
 * slider number 1. The activity becomes the listener in onAttach and is dropped in onDetach, so
 * slider changes while detached reach no one. The slider is found in onCreateView, which must run
 * before onStart or setProgress use it.
 */
package com.torrifen.jojo.dinomip;

import android.app.Fragment;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 * A simple fragment subclass.
 * Activities that contain this fragment must implement the
 * {@link DriveFragment.DriveListener} interface
 * to handle interaction events.
 */
public class DriveFragment extends Fragment {

    /**
     * Set from the attaching activity in onAttach(Activity) and cleared in onDetach(); every call through it
     * checks for null first.
     */
    private DriveListener listener;
    /**
     * Assigned in onCreateView and null until then, so onStart and setProgress rely on the view
     * having been created first.
     */
    private VerticalSeekBar seekBar;

    /**
     * Inflates with attachToRoot false because the framework adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View v;
        DebugLog.log(DriveFragment.class.getName(), "onCreateView start");
        v = inflater.inflate(R.layout.fragment_my_drive, container, false);

        // Every button shares the same touch listener, which changes only alpha; these buttons
        // send no drive command here.
        v.findViewById(R.id.BoutonAvancer).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonReculer).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonDroit).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonGauche).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonDemiTour).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonHautDroit).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonHautGauche).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonBasDroit).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonBasGauche).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonTourDroite).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonTourGauche).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonPause).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonDebout).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonAssis).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonYeux).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonSonGauche).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonRandom).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonSonDroite).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonTurnAround).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonDance).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonToupie).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonWalk).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonInfinity).setOnTouchListener(touchListener);
        v.findViewById(R.id.BoutonChenillard).setOnTouchListener(touchListener);
        // Detect vertical slider changes
        seekBar = v.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last value seen by onProgressChanged, starting at 0; onStopTrackingTouch
            // reports this copy rather than reading the bar.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
                // fromUser is ignored, so changes made in code by setProgress or onStart are
                // forwarded exactly like user drags.
                if (DriveFragment.this.listener != null)
                    DriveFragment.this.listener.onDrive(1, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                DebugLog.log(DriveFragment.class.getName(), "onStartTrackingTouch " + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                DebugLog.log(DriveFragment.class.getName(), "onStopTrackingTouch " + seekBar.getProgress());
                // On release the last value is sent again, so the listener gets the final position
                // even if it already received it.
                if (DriveFragment.this.listener != null)
                    DriveFragment.this.listener.onDrive(1, progress);
            }
        });
        return v;
    }

    // Interface for listener
    public interface DriveListener {
        /**
         * seekBarNumber tells sliders apart; this fragment only ever passes 1.
         */
        public void onDrive(int seekBarNumber, int progress);
    }

    /*
   * Listener for Drive buttons
   */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Returning false in every branch leaves the event unconsumed, so the view's own touch
        // handling still runs after the alpha change.
        public boolean onTouch(View v,
                               MotionEvent event) {
            // Down dims to half alpha and up or cancel restores full alpha; any other action leaves
            // alpha as it is.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                v.setAlpha(0.5f);
            else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                v.setAlpha(1.0f);
            else
                return false;
            return false;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        DebugLog.log(DriveFragment.class.getName(), "onAttach start");
        //provide a reference to the object who want to be interacted with.
        try {
            // A failed cast is rethrown with the activity's text in the message, so a host without
            // DriveListener fails at attach time.
            listener = (DriveListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay
     * and take no state.
     */
    public DriveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so slider events after detachment are not sent to an activity that no longer
        // hosts the fragment.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets the slider to 10 only while getArguments() is non-null; if the value changes,
        // onProgressChanged reports 10 to the listener.
        if (getArguments() != null)
            seekBar.setProgress(10);
    }

    public void setProgress(int p) {
        // When p differs from the current value, onProgressChanged fires and sends onDrive(1, p)
        // to the listener.
        seekBar.setProgress(p);
    }

    @Override
    public void onDestroyView() {
        DebugLog.log(ColorFragment.class.getName(), "onDestroyView");
        super.onDestroyView();
    }
}
