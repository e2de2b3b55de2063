// Stand-in for the AndEngine game engine (no GL surface or native code here): an RGB colour (nothing is drawn, so its parts are not kept).
package org.andengine.util.color;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1);
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color RED = new Color(1, 0, 0);
	public static final Color GREEN = new Color(0, 1, 0);
	public static final Color BLUE = new Color(0, 0, 1);
	public static final Color YELLOW = new Color(1, 1, 0);
	public static final int WHITE_ARGB_PACKED_INT = 0xFFFFFFFF;
	public static final int BLACK_ARGB_PACKED_INT = 0xFF000000;

	public Color(final float pRed, final float pGreen, final float pBlue) {
	}
}
