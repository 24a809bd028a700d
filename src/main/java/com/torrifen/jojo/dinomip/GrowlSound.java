/*
 * Cycles through five growl sound codes: nextCode advances a position kept separately in whichever
 * constant it is called on, and wraps back to the first sound after the last.
 */
package com.torrifen.jojo.dinomip;

import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurCommandValues;

enum GrowlSound {
	GROWL1(MiposaurCommandValues.sequence37),
	GROWL2(MiposaurCommandValues.sequence38),
	GROWL3(MiposaurCommandValues.sequence40),
	GROWL4(MiposaurCommandValues.sequence41),
	GROWL5(MiposaurCommandValues.sequence42);
	
	private static final GrowlSound[] sounds = GrowlSound.values();
	private int current = -1;
	private byte code;
	
	private GrowlSound(byte code) {
		this.code = code;
	}
	
	public byte nextCode() {
		current = current >= sounds.length - 1 ? 0 : current + 1;
		return sounds[current].code;
	}
}
