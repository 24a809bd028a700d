/*
 * Holds 24 fixed colors and returns one at random.
 */
package com.torrifen.jojo.dinomip;

enum ColorPalette {

	COL1(0xFF0000)
	,COL2(0xFF4000)
	,COL3(0xFF8000)
	,COL4(0xFFC000)
	,COL5(0xFFFF00)
	,COL6(0xC0FF00)
	,COL7(0x80FF00)
	,COL8(0x40FF00)
	,COL9(0x00FF00)
	,COL10(0x00FF40)
	,COL11(0x00FF80)
	,COL12(0x00FFC0)
	,COL13(0x00FFFF)
	,COL14(0x00C0FF)
	,COL15(0x0080FF)
	,COL16(0x0040FF)
	,COL17(0x0000FF)
	,COL18(0x4000FF)
	,COL19(0x8000FF)
	,COL20(0xC000FF)
	,COL21(0xFF00FF)
	,COL22(0xFF00C0)
	,COL23(0xFF0080)
	,COL24(0xFF0040);


	private int argb;


	private ColorPalette(int argb) 	{
		this.argb = argb;

	}

	public static int randomColor() {
		ColorPalette[] palette = ColorPalette.values();
		// Math.random() is below 1, so the index runs 0 to 23 and each color has a 1 in 24 chance.
		int rnd = (int)(Math.random() * palette.length);
		return palette[rnd].argb;
	}

};
