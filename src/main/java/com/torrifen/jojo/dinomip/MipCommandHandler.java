package com.torrifen.jojo.dinomip;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;
import com.cyvetro.bluetoothrobotcontrollib.a.a.a.a_2;
import com.cyvetro.bluetoothrobotcontrollib.finder.b;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Intercepts gesture packets from the robot and hands them to a GestureListener. Every other
 * received command goes to the base class.
 */
public class MipCommandHandler extends b {
	protected GestureListener listener;
	public interface GestureListener extends b.a {
		public void onGesture(a_2 gesture);
	}

	public MipCommandHandler(BluetoothDevice robotDevice,
		List<com.cyvetro.bluetoothrobotcontrollib.c.a> robotCommands,
		BluetoothLeService bluetoothLeService) {
		super(robotDevice, robotCommands, bluetoothLeService);
	}
	
	/**
	 * Stores the listener for gestures and also registers the same object with the base class
	 * through super.a.
	 */
	public void setListener(GestureListener l) {
		listener = l;
		super.a(l);
	}

	@Override
	public void a(
		com.cyvetro.bluetoothrobotcontrollib.d receivedCommand) {
		DebugLog.log(MipCommandHandler.class.getName(), "ooo handleReceivedMipCommand ooo");

		// A null command skips the gesture check and goes straight to the base class.
		if (receivedCommand != null) {
			byte robotCommandId = receivedCommand.b();
			ArrayList<Byte> robotCommandDataByteArray = receivedCommand.c();

			DebugLog.log(MainActivity.class.getName(), "+++++ handleReceivedMiposaurCommand ="+robotCommandId);

			// Gesture packets return after notifying the listener and are never passed on to
			// super.a.
			if (robotCommandId == com.cyvetro.bluetoothrobotcontrollib.a.a.a.n) {
				// radar data: the first byte identifies the detected gesture
				byte byteData = robotCommandDataByteArray.get(0);
			      
				DebugLog.log(MainActivity.class.getName(), "+++++ kMiposaurGestureRadarDetect ="+byteData);
				// Also the result for bytes outside 0x01 to 0x0D, so unknown values are reported
				// the same as 0x07.
				a_2 gesture = a_2.kMiposuarGestureDetectBackTowards;
				switch(byteData)
				{
				case (byte)0x01:	{gesture = a_2.kMiposuarGestureDetectSwipeFrontLR; }	break;
				case (byte)0x02:	{gesture = a_2.kMiposuarGestureDetectSwipeFrontRL; }	break;
				case (byte)0x03:	{gesture = a_2.kMiposuarGestureDetectSwipeAroundLRB; }	break;
				case (byte)0x04:	{gesture = a_2.kMiposuarGestureDetectSwipeAroundRLB; }	break;
				case (byte)0x05:	{gesture = a_2.kMiposuarGestureDetectHoldFrontAndBack; }	break;
				case (byte)0x06:	{gesture = a_2.kMiposuarGestureDetectFrontTowards; }	break;
				case (byte)0x07:	{gesture = a_2.kMiposuarGestureDetectBackTowards; }	break;
				case (byte)0x08:	{gesture = a_2.kMiposuarGestureDetectPulled; }	break;
				case (byte)0x09:	{gesture = a_2.kMiposuarGestureDetectPushed; }	break;
				case (byte)0x0A:	{gesture = a_2.kMiposuarGestureDetectSeatedBackward; }	break;
				case (byte)0x0B:	{gesture = a_2.kMiposuarGestureDetectSeatedLeft; }	break;
				case (byte)0x0C:	{gesture = a_2.kMiposuarGestureDetectSeatedRight; }	break;
				case (byte)0x0D:	{gesture = a_2.kMiposuarGestureDetectSeatedCenter; }	break;
				}
				listener.onGesture(gesture);
				return;
			}
		}
		super.a(receivedCommand);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		String propertyName = propertyChangeEvent.getPropertyName();
	      
		// The equals check only feeds the log text and does not change how the event is handled.
		Log.d("MipRobotFixed", "Received propertyChange "+propertyChangeEvent.getPropertyName()+" nuvotonChipStatusKeyPathKVO true ?"+propertyName.equals("nuvotonChipStatus"));
				      
		// The new value must be a com.cyvetro.bluetoothrobotcontrollib.d or the cast throws
		// ClassCastException. This event is not forwarded to super.
		if (propertyName.equals("lastRobotCommand")) {
			c((com.cyvetro.bluetoothrobotcontrollib.d) propertyChangeEvent.getNewValue());
	        return;
		} 

		super.propertyChange(propertyChangeEvent);		
	}
}
