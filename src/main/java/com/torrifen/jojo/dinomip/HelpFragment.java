/*
 * Shows help text rendered from an HTML string resource and dims its button while pressed. The
 * hosting activity must implement HelpFragmentListener: onAttach() stores it as the listener and
 * onDetach() clears it.
 */
package com.torrifen.jojo.dinomip;

import android.app.Fragment;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class HelpFragment extends Fragment {
    private HelpFragmentListener listener;

    public HelpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(DriveFragment.class.getName(), "onCreateView start");

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_help, container, false);

        TextView textHelpContent = v.findViewById(R.id.textHelpContent);
        // Html.fromHtml turns the markup in the string resource into styled text, so its tags show
        // as formatting rather than literally.
        textHelpContent.setText(Html.fromHtml(getString(R.string.helpContentText)));

        ImageButton ib = v.findViewById(R.id.BoutonMipMip);
        ib.setOnTouchListener(touchListener);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface makes attachment fail with a
            // ClassCastException instead of leaving listener null.
            listener = (HelpFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped here, so listener stays null until onAttach(Activity) runs again.
        listener = null;
    }

    /**
     * Dims the button while pressed and restores it on release or cancel. It returns false so other
     * handlers still see the event.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float alpha;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                alpha = 0.5f;

            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                alpha = 1;
            }
            else return false;
            v.setAlpha(alpha);
            return false;
        }
    };

    /**
     * Declares no methods, so a host only has to name it in its implements clause.
     */
    public interface HelpFragmentListener {

    }
}
