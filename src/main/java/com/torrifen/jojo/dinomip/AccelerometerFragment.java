/*
 * Drives the robot by tilting the phone. The sensor listener registered in onResume() remaps each
 * accelerometer reading to the current screen rotation and stores it in an Orientation. While tilt
 * driving is active, a Timer task reads those values every 50 ms, sends them to the controller's
 * drive() and posts the dial rotations to the UI thread. The power button flips active and calls
 * toggleAccelerometer(), which starts or stops the timer and plays the start or stop sound, and a
 * controller callback can end tilt driving by itself.
 */
package com.torrifen.jojo.dinomip;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurCommandValues;

import java.util.Timer;
import java.util.TimerTask;

public class AccelerometerFragment extends Fragment implements SensorEventListener { 

	
	public AccelerometerFragment() {
	}

	private ImageView accelerometerButton;
	private ImageView drivingWheelImage;
	private ImageView speedArrowImage;
	private ImageView ledImage;
	/**
	 * True while tilt driving is on; onResume() reads it to restart polling and the controller
	 * callback clears it.
	 */
	private boolean active = false;
	private MipController controller;

	private SensorManager sensorManager;
	private Sensor accelerometer;
	private Orientation orientation;
	private Display display;
	/**
	 * Null whenever polling is stopped; startTimer() and stopTimer() use that null as their only
	 * guard, so a repeated call has no effect.
	 */
	private Timer timer;

	/**
	 * Press feedback: half alpha on down, full alpha on up or cancel, and the event is left
	 * unconsumed.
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
	
	private void startTimer() 
	{	if (timer != null) return;
		// A fresh Timer each time, since a cancelled java.util.Timer cannot schedule new tasks.
		timer = new Timer();
		// The first poll comes 50 ms after start, then every 50 ms on the Timer's own background
		// thread.
		timer.schedule(new SensorPollTask(), 50, 50); // 50 milliseconds
	}

	private void stopTimer() 
	{	if (timer == null) return;
		timer.cancel();
		timer.purge();
		timer = null;
	}
	
	private void resetIcons()
	{
		accelerometerButton.setImageResource(R.drawable.power_off);
		ledImage.setImageResource(R.drawable.led_off);
		drivingWheelImage.setRotation(0);
		speedArrowImage.setRotation(0);
	}
	
	
	/**
	 * Runs on the Timer thread. Sideways input comes from the stored x and speed from the stored
	 * z, and any positive stored y forces speed to 10 before both go to drive().
	 */
	private void updateOrientation()
	{
		float x = orientation.getX();
		float y = orientation.getZ();

		if(orientation.getY() > 0) y = 10;
		float[] speed = { x, y};
		if (controller != null)
		{
			controller.drive(speed);
		}

		// rotate arrows
		x = (float) Math.round((10*x))/10;
		y = (float) Math.round((10*Math.abs(y)))/10;
		final float xImg = Math.round((9 * x));
		final float yImg = Math.round((26 * y));
		// View rotations must happen on the UI thread, so they are posted instead of set from the
		// Timer thread.
		getActivity().runOnUiThread(
			new Runnable()
				{
					@Override
					public void run()
					{
						drivingWheelImage.setRotation(xImg);
						speedArrowImage.setRotation(yImg);
					}
				});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_accelerometer, container, false);
				
		// setup accelerometer stuff
		// Button
		accelerometerButton = rootView.findViewById(R.id.ButtonAccelerometer);
		drivingWheelImage = rootView.findViewById(R.id.imageDrivingWheel);
		speedArrowImage = rootView.findViewById(R.id.imageSpeedArrow);
		ledImage = rootView.findViewById(R.id.imageLed);
		
		// set Button listener
		accelerometerButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				active = !active;
				// The controller is looked up on every click and may be null when no robot is
				// available; toggleAccelerometer() checks it before use.
				controller = ((MainActivity)getActivity()).getMipController();
				toggleAccelerometer();
			}
		});
		

		return rootView;
	}

	/**
	 * Applies the current value of active. Turning on clears any queued playlist, plays the start
	 * sound and installs the callback before polling begins; turning off plays the stop sound and
	 * stops the robot. Icons and the timer change even when there is no controller.
	 */
	public void toggleAccelerometer()
	{
		if (active)
		{
			controller = ((MainActivity)getActivity()).getMipController();
			
			if (controller != null)
			{
				controller.clearPlaylist();

				// play the start sound
				controller.playSound(MiposaurCommandValues.sequence32);
				// This callback can end tilt driving when the controller reports a finished
				// playlist; see AccelerometerCallback.
				controller.setCallback(new AccelerometerCallback());
				
			}
			accelerometerButton.setImageResource(R.drawable.power_on);
			ledImage.setImageResource(R.drawable.led_on);
			// start sensor polling
			startTimer();
		}
		else
		{
			if (controller != null)
			{
				// play the stop sound
				controller.playSound(MiposaurCommandValues.sequence25);

				controller.stop();
			}		
			
			resetIcons();
			stopTimer();
		}
	}

	@Override
	public
	void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sensor handles and the display are fetched once here; onResume(), onPause(), onStop()
		// and onSensorChanged() rely on them.
		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		orientation = new Orientation();
		display = getActivity().getWindowManager().getDefaultDisplay();

	}

	
	@Override
	public void onStop()
	{
		super.onStop();
		DebugLog.log(MainActivity.class.getName(), "Accelerometer onStop");
		// Unregisters the sensor and also stops the timer. onPause() only unregisters the sensor,
		// leaving the timer to poll the last stored values.
		sensorManager.unregisterListener(this);
		stopTimer();

	}

	@Override
	public void onDestroyView() 
	{		
		DebugLog.log(AccelerometerFragment.class.getName(), "onDestroyView");
	    super.onDestroyView();
	}
	
	@Override
	public
	void onResume() 
	{
		super.onResume();
		DebugLog.log(MainActivity.class.getName(), "Accelerometer onResume ");
		// Sensor events arrive only between this registration and the unregister calls in onPause() or
		// onStop().
		sensorManager.registerListener(this, accelerometer,  SensorManager.SENSOR_DELAY_NORMAL);
		// Tilt driving left on when the app was stopped polls again
		if (active) startTimer();
		
		// Each resume plays this sound when a controller is available, whether or not tilt driving
		// is on.
		controller = ((MainActivity)getActivity()).getMipController();
		if (controller != null) controller.playSound(MiposaurCommandValues.sequence34);
	}

	@Override
	public
	void onPause() 
	{
		super.onPause();
		DebugLog.log(MainActivity.class.getName(), "Accelerometer onPause");
		sensorManager.unregisterListener(this);

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The readings are remapped so the stored x and y follow the screen's current rotation
		// instead of the device's natural axes; at ROTATION_90, for example, the device's y
		// reading becomes x and its negated x reading becomes y.
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			float  x = event.values[0];
			float  y = event.values[1];
			// display is set in onCreate(Bundle), and events before that are ignored.
			if (display == null) return;
			switch (display.getRotation())
			{
				case Surface.ROTATION_0:
				{
					x = -event.values[0];
					y = -event.values[1];
				}
				break;

				case Surface.ROTATION_90:
				{
					x = event.values[1];
					y = -event.values[0];
				}
				break;

				case Surface.ROTATION_180:
				{
					x = event.values[0];
					y = event.values[1];
				}
				break;

				case Surface.ROTATION_270:
				{
					x = -event.values[1];
					y = event.values[0];
				}
				break;

				// An unrecognised rotation keeps the raw x and y readings.
				default:
					break;
			}
			// z is never remapped; updateOrientation() uses it as the speed input.
			float z = event.values[2];

			orientation.setValues(x,y,z);
		}
	}

	class SensorPollTask extends TimerTask
	{

		@Override
		public void run() 
		{
			updateOrientation();
		}

	}

	/**
	 * Stops tilt driving once, only when active and arg1 is 0. The icon reset is posted to the UI
	 * thread and skipped when getActivity() returns null.
	 */
	private class AccelerometerCallback implements Handler.Callback
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			DebugLog.log(MainActivity.class.getName(), "callbackEndPlaylist()");
			// stop accelerometer polling
			if (active && (msg.arg1 == 0))
			{
				// Clearing active means the next press of the power button turns tilt driving on
				// again.
				stopTimer();
				
				active = false;
			
				final Activity activity = getActivity();
				if (activity != null)
				{
					activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							resetIcons();
						}
					});
				}

			}

			return true;
		}
	}

	/**
	 * Latest remapped reading, written by onSensorChanged() and read by the Timer task.
	 */
	public class Orientation
	{

		private float x = 0;
		private float y = 0;
		private float z = 0;
		
		public float getX() {
			return x;
		}

		public void setValues(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		public float getY() {
			return y;
		}

		public float getZ() {
			return z;
		}

	}



}
