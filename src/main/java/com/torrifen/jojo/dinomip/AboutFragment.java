package com.torrifen.jojo.dinomip;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * About screen. The feedback buttons only get a pressed look here.
 */
public class AboutFragment extends Fragment {


	public AboutFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_about, container, false);
		
		// version
		((TextView) rootView.findViewById(R.id.textVersion)).setText("v. 1.1");
		
		// feedback boutons
		rootView.findViewById(R.id.BoutonMipMip).setOnTouchListener(touchListener);
		rootView.findViewById(R.id.BoutonNote).setOnTouchListener(touchListener);
		rootView.findViewById(R.id.BoutonSuggest).setOnTouchListener(touchListener);
		rootView.findViewById(R.id.BoutonTwitter).setOnTouchListener(touchListener);
				
		
		return rootView;
	}
	
	
	
	/**
	 * Dims a button to half alpha on press and restores full alpha on release or cancel. Returning
	 * false leaves the event unconsumed, so the button's own click handling still runs.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			float  alpha = 0;

			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				alpha = 0.5f;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				alpha = 1;
			}
			else return false;

			v.setAlpha(alpha);
			return false;
		}
	};

	@Override
	public
	void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	
}
