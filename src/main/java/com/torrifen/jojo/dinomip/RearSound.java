/*
 * Rotates through three rear sound codes: each nextCode call moves a counter held in the constant
 * it is called on, and returns REAR1's code again after REAR3.
 */
package com.torrifen.jojo.dinomip;

import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurCommandValues;

enum RearSound {
	REAR1(MiposaurCommandValues.sequence67),
	REAR2(MiposaurCommandValues.sequence68),
	REAR3(MiposaurCommandValues.sequence69);
	
	private static final RearSound[] sounds = RearSound.values();
	private int current = -1;
	private byte code;
	
	private RearSound(byte code) {
		this.code = code;
	}
	
	public byte nextCode() {
		current = current >= sounds.length - 1 ? 0 : current + 1;
		return sounds[current].code;
	}
}
