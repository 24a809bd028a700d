/*
 * Runs an autonomous mode in which the robot keeps playing generated command lists. Pressing the
 * power button while a controller is available toggles running. On start it installs
 * AutonomousCallback, clears the playlist and calls queueActions(), which builds a list and hands
 * it to the controller. When that playlist ends, the callback queues the next list if arg1 is 1,
 * and otherwise stops the mode and resets the button. Separately, setAnimState() lets callers
 * switch the robot picture between search, connected and disconnected animations.
 */
package com.torrifen.jojo.dinomip;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurCommandValues;

import java.util.ArrayList;
import java.util.List;

public class AutonomousFragment extends Fragment {

	
	public AutonomousFragment() {
	}

	private ImageView autoButton;
	private boolean running = false;
	private MipController controller;
	/**
	 * Rebuilt on every queueActions() call, and replaced by a list returned from RoutineLibrary
	 * when a routine is chosen.
	 */
	private List<MipCommand> actions = new ArrayList<MipCommand>();
	/**
	 * Counts calls until the next intro. Starting at 0 makes the first call play it, and after
	 * that it repeats every 10 calls.
	 */
	private int introCounter = 0;
	/**
	 * Counts calls until the next chance of a full routine: the first comes on the 16th call, then
	 * one every 15 calls.
	 */
	private int cycleCounter = 15; 
	
	private ImageView mipImage;
	private AnimationDrawable animation;
	private MipState animState = MipState.SEARCH;
	
	private TextView speechText ;
	private ImageView speechBubble;
	
	
	private void queueActions()
	{

		// Nothing is queued once the mode is off.
		if (!running) return;
		
		// clear the previous action list
		if (!actions.isEmpty()) actions.clear();
		
		// are we expected to play intro sequence?
		if (introCounter == 0)
		{
			// Set to 10 and decremented at the end of the same call, so 9 more calls pass before
			// the next intro.
			introCounter = 10;
			
			actions.add(new MipCommand(MipMove.BLINK_EYES_SLOW));
			actions.add(new MipCommand(MipMove.PLAY_SOUND, DinoSound.randomSound() ));
			actions.add(new MipCommand(MipMove.PAUSE, 500));
			actions.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, ColorPalette.randomColor(),  0));
			actions.add(new MipCommand(MipMove.PAUSE, 500));	
			actions.add(new MipCommand(MipMove.OPEN_EYES));
			actions.add(new MipCommand(MipMove.PAUSE, 500 ));
		}
		if (cycleCounter == 0)
		{
			cycleCounter = 15;
			// Math.random()*3 truncates to 0, 1 or 2, so a routine is played about two times in
			// three.
			boolean doPlay = ((int)(Math.random() *3)) > 0;
			
			if (doPlay)
			{
				MipAction action = MipAction.randomAction();
				DebugLog.log(MainActivity.class.getName(), "MipActionList : "+ action) ;
				// Assigning a new list drops any intro commands added above in the same call; the
				// random move below is appended to the routine.
				actions = new RoutineLibrary().stepsFor(action);
				if (action == MipAction.SLEEP) 
					actions.addAll(new RoutineLibrary().stepsFor(MipAction.WAKEUP));

			}
		}
		
		// queue random stuff
		queueRandomMove();
		
		
		
		// update counters
		introCounter--;
		cycleCounter--;
		// queue playlist
		if (controller != null) controller.setActionList(actions);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_autonomous, container, false);

		// Button
		autoButton = rootView.findViewById(R.id.ButtonAutonomous);

		// set Button listener
		autoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				controller = ((MainActivity)getActivity()).getMipController();
				// Without a controller the click does nothing and running stays unchanged.
				if (controller == null) return;
				
				running = !running;
				updateButtonImage();
				updateSpeechBubble();
				
				if (running)
				{
					// The callback is set before the first list is queued, so the end of that
					// playlist is reported to it.
					controller.setCallback(new AutonomousCallback());
					
					// clear playlist
					controller.clearPlaylist();
					// queue actions
					queueActions();
				}
				else
				{
					// cancel playlist
					controller.clearPlaylist();
					// clear current action
					controller.stop();
				}
			}
		});
		
		// speech infos
		

		speechText = rootView.findViewById(R.id.textSpeechBubble);
		speechBubble = rootView.findViewById(R.id.speechBubble);
		speechText.setText(getString(R.string.speech_Auto_Start));

		return rootView;
	}
	
	
    private void updateButtonImage()
    {
    	autoButton.setImageResource(running ? R.drawable.power_on : R.drawable.power_off);
    }
	
	
	/**
	 * Until onViewCreated() has found mipImage, the null view makes setBackgroundResource throw;
	 * the catch then leaves animation unchanged.
	 */
	private void updateMipAnimation()
	{
		DebugLog.log(AutonomousFragment.class.getName(), "setMipAnimation");
		try
		{
			switch (animState)
			{
				case SEARCH :
					mipImage.setBackgroundResource(R.drawable.mip_search_anim);
					setSpeechBubbleVisible(false);
					break;
				case CONNECTED :
					mipImage.setBackgroundResource(R.drawable.mip_connected_anim);
					setSpeechBubbleVisible(true);
					break;
				case DISCONNECTED :
					mipImage.setBackgroundResource(R.drawable.mip_disconnected_anim);
					setSpeechBubbleVisible(false);
					break;
			}
			mipImage.setAdjustViewBounds(true);
			
			// keep the animation drawable set as background
			animation = (AnimationDrawable)mipImage.getBackground();
		}
			
		catch (NullPointerException e) {}
	}
	
	private void startAnimation()
	{
		if (animation != null) animation.start();
	}
	
	private void updateSpeechBubble()
	{
		setSpeechText(running ? getString(R.string.speech_Auto_Stop) : getString(R.string.speech_Auto_Start));
	}

	/**
	 * Appends one random move to actions and returns its kind. Forward has two constants, so it is
	 * picked about 2 times in 5.
	 */
	private AutonomousMove queueRandomMove() {
				
				AutonomousMove mode = AutonomousMove.pickRandom();
				// duration is 10 to 350 ms in steps of 10; a Math.random() of 0.5 gives (17 + 1) *
				// 10 = 180.
				int duration =  ( (int)(Math.random() * 35) + 1)*10;
				DebugLog.log(MainActivity.class.getName(), "AutonomousAction mode=" + mode);
				
				switch(mode) {
					case GoForward: case GoForward2:
						actions.add(new MipCommand(MipMove.FORWARD, 1000, 15));
						actions.add(new MipCommand(MipMove.PAUSE, 250));
					break;
					
					case GoBack:
						actions.add(new MipCommand(MipMove.BACK, 500, 15));
						actions.add(new MipCommand(MipMove.PAUSE, 250));
					break;
					
					case TurnLeft:	
						actions.add(new MipCommand(MipMove.LEFT, duration));
						actions.add(new MipCommand(MipMove.PAUSE, duration, 4));
					break;
					
					case TurnRight:
						actions.add(new MipCommand(MipMove.RIGHT, duration));
						actions.add(new MipCommand(MipMove.PAUSE, duration, 4));
					break;
					
					default:
						break;
					
				}
				
				return mode;
			}

	private void setSpeechBubbleVisible(boolean visible)
	{
		if (speechText != null) speechText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		if (speechBubble != null) speechBubble.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onViewCreated(View view,  Bundle savedInstanceState) 
	{
		DebugLog.log(AutonomousFragment.class.getName(), "onViewCreated");
		try
		{
			mipImage = view.findViewById(R.id.mip_image);
			// The bubble starts visible only when the activity reports a connected robot.
			setSpeechBubbleVisible(((MainActivity)getActivity()).isMipConnected());
		}
		catch (NullPointerException e)
		{
			DebugLog.log(AutonomousFragment.class.getName(), "onViewCreated >> mNullPointerException");
		}
		
		super.onViewCreated(view, savedInstanceState);
	}
	
	
	/**
	 * Public entry point: records the state, swaps the background animation and starts it.
	 */
	public void setAnimState(MipState state)
	{
		DebugLog.log(AutonomousFragment.class.getName(), "setMipAnimState"  + state);
		animState = state;
		updateMipAnimation();
		startAnimation();
	}


	
	public void setSpeechText(String text)
	{
		if (speechText != null) speechText.setText(text); 
	}
	
	@Override
	public
	void onResume() 
	{
		
		super.onResume();
		controller = ((MainActivity)getActivity()).getMipController();
		
		// Plays this sound on every resume while a controller is available.
		if (controller != null) controller.playSound(MiposaurCommandValues.sequence3);

	}
	
	private class AutonomousCallback implements Handler.Callback
	{
		@Override
		public boolean handleMessage(Message msg)
		{			
			DebugLog.log(MainActivity.class.getName(), "callbackEndPlaylist()");
			// requeue actions 
			if (running)
			{
				// arg1 of 1 asks for the next list, which keeps the mode looping; any other value
				// ends the mode, and the button image is reset on the UI thread.
				if (msg.arg1 == 1)
				{
					queueActions();
				}
				else
				{
					running = false;
				
					final Activity activity = getActivity();
					if (activity != null)
					{
						activity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								updateButtonImage();
							}
						});
					}
				}
			}
			
			
			
			return true;
		}
	}

}
