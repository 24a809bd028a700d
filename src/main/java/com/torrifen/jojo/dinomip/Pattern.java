/*
 * Three movement patterns; next() returns them in declaration order and wraps around, with its
 * position stored separately in each constant.
 */
package com.torrifen.jojo.dinomip;

enum Pattern {
	TURN_AROUND, TRIANGLE, SQUARE;
	
	private static final Pattern[] patterns = Pattern.values();
	private int current = -1;
	
	public Pattern next() {
		current = current >= patterns.length - 1 ? 0 : current + 1;
		return patterns[current];
	}
}
