package com.torrifen.jojo.dinomip;

import com.cyvetro.bluetoothrobotcontrollib.finder.a;

enum GrowlSound {
	GROWL1(a.aL),
	GROWL2(a.aM),
	GROWL3(a.aO),
	GROWL4(a.aP),
	GROWL5(a.aQ);
	
	private static final GrowlSound[] sounds = GrowlSound.values();
	private int current = -1;
	private byte code;
	
	private GrowlSound(byte code) {
		this.code = code;
	}
	
	public byte nextCode() {
		// The first call gives GROWL1's code, and after GROWL5 it wraps around. Each constant
		// keeps its own position.
		current = current >= sounds.length - 1 ? 0 : current + 1;
		return sounds[current].code;
	}
}
