/*
 * Robot subclass that intercepts two kinds of input before the base class sees them. Received
 * command packets whose id is the gesture-detect command are decoded into a GestureDetectType and
 * handed to the stored GestureListener. Property-change events named lastRobotCommand are cast to
 * RobotCommand and passed to onRobotCommandReceived. Every other packet and event goes on to the
 * matching superclass method. setListener must run before any gesture packet arrives, because
 * listener is dereferenced without a null check.
 */
package com.torrifen.jojo.dinomip;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;
import com.cyvetro.bluetoothrobotcontrollib.RobotCommand;
import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurCommandValues;
import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurCommandValues.GestureDetectType;
import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurRobot;
import com.cyvetro.bluetoothrobotcontrollib.gatt.GattCharacteristicSpec;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

public class MipCommandHandler extends MiposaurRobot {
	/**
	 * Set only by setListener; it stays null until then.
	 */
	protected GestureListener listener;
	public interface GestureListener extends MiposaurRobotListener {
		public void onGesture(GestureDetectType gesture);
	}

	public MipCommandHandler(BluetoothDevice robotDevice,
		List<GattCharacteristicSpec> characteristicSpecs,
		BluetoothLeService bluetoothLeService) {
		super(robotDevice, characteristicSpecs, bluetoothLeService);
	}
	
	/**
	 * Stores the listener for gestures and also registers the same object with the base class
	 * through super.setListener.
	 */
	public void setListener(GestureListener listener) {
		this.listener = listener;
		super.setListener(listener);
	}

	@Override
	public void handleReceivedMipCommand(
		RobotCommand receivedCommand) {
		DebugLog.log(MipCommandHandler.class.getName(), "ooo handleReceivedMipCommand ooo");

		// A null command skips the gesture check and is handed straight to the superclass.
		if (receivedCommand != null) {
			byte robotCommandId = receivedCommand.getCommandValue();
			ArrayList<Byte> robotCommandDataByteArray = receivedCommand.getDataArray();

			DebugLog.log(MainActivity.class.getName(), "+++++ handleReceivedMiposaurCommand ="+robotCommandId);

			// Gesture packets return after notifying the listener and are never passed on to
			// super.handleReceivedMipCommand.
			if (robotCommandId == MiposaurCommandValues.commandGestureDetect) {
				// radar data: the first byte identifies the detected gesture
				byte byteData = robotCommandDataByteArray.get(0);
			      
				// The data array must hold at least one byte; an empty one makes the get(0) above
				// throw IndexOutOfBoundsException.
				DebugLog.log(MainActivity.class.getName(), "+++++ kMiposaurGestureRadarDetect ="+byteData);
				// This default is kept for any byte outside 0x01 to 0x0D, so unknown values are
				// reported the same way as 0x07.
				GestureDetectType gesture = GestureDetectType.kMiposuarGestureDetectBackTowards;
				switch(byteData)
				{
				case 0x01:	{gesture = GestureDetectType.kMiposuarGestureDetectSwipeFrontLR; }	break;
				case 0x02:	{gesture = GestureDetectType.kMiposuarGestureDetectSwipeFrontRL; }	break;
				case 0x03:	{gesture = GestureDetectType.kMiposuarGestureDetectSwipeAroundLRB; }	break;
				case 0x04:	{gesture = GestureDetectType.kMiposuarGestureDetectSwipeAroundRLB; }	break;
				case 0x05:	{gesture = GestureDetectType.kMiposuarGestureDetectHoldFrontAndBack; }	break;
				case 0x06:	{gesture = GestureDetectType.kMiposuarGestureDetectFrontTowards; }	break;
				case 0x07:	{gesture = GestureDetectType.kMiposuarGestureDetectBackTowards; }	break;
				case 0x08:	{gesture = GestureDetectType.kMiposuarGestureDetectPulled; }	break;
				case 0x09:	{gesture = GestureDetectType.kMiposuarGestureDetectPushed; }	break;
				case 0x0A:	{gesture = GestureDetectType.kMiposuarGestureDetectSeatedBackward; }	break;
				case 0x0B:	{gesture = GestureDetectType.kMiposuarGestureDetectSeatedLeft; }	break;
				case 0x0C:	{gesture = GestureDetectType.kMiposuarGestureDetectSeatedRight; }	break;
				case 0x0D:	{gesture = GestureDetectType.kMiposuarGestureDetectSeatedCenter; }	break;
				}
				// Example: a first data byte of 0x09 reaches here as kMiposuarGestureDetectPushed.
				listener.onGesture(gesture);
				return;
			}
		}
		super.handleReceivedMipCommand(receivedCommand);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		String propertyName = propertyChangeEvent.getPropertyName();
	      
		// Diagnostic only; the nuvotonChipStatus comparison is logged and changes nothing.
		// getPropertyName must not return null, or the equals calls throw.
		Log.d("MipRobotFixed", "Received propertyChange "+propertyChangeEvent.getPropertyName()+" nuvotonChipStatusKeyPathKVO true ?"+propertyName.equals("nuvotonChipStatus"));
				      
		// The new value must be a RobotCommand or the cast throws
		// ClassCastException. This event is not forwarded to super.
		if (propertyName.equals("lastRobotCommand")) {
			onRobotCommandReceived((RobotCommand) propertyChangeEvent.getNewValue());
	        return;
		} 

		// Every property other than lastRobotCommand gets the superclass handling.
		super.propertyChange(propertyChangeEvent);		
	}
}
