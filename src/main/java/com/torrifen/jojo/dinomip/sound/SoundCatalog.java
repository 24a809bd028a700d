/*
 * Keeps one static, app-wide ordered list of sound entries; add keeps the codes unique while each
 * sound stays in its first position.
 */
package com.torrifen.jojo.dinomip.sound;

import java.util.ArrayList;
import java.util.List;

/**
 * The robot's sounds in list order, each with the label shown for it.
 */
public class SoundCatalog {
	public static final List<SoundEntry> sounds = new ArrayList<SoundEntry>();

	/**
	 * An entry replaces the one with the same code, so filling the catalog again keeps one row a
	 * sound and takes the new label.
	 */
	public static void add(SoundEntry entry) {
		for (int i = 0; i < sounds.size(); i++) {
			// A linear scan that compares byte codes. A match is replaced in place, so the list
			// keeps the order of first insertion.
			if (sounds.get(i).code == entry.code) {
				sounds.set(i, entry);
				return;
			}
		}
		sounds.add(entry);
	}

	public static class SoundEntry {
		public final byte code;
		public final String label;

		public SoundEntry(byte code, String label) {
			this.code = code;
			this.label = label;
		}

		// The list row shows the label.
		@Override
		public String toString() {
			return label;
		}
	}
}
