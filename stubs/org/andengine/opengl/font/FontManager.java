// Stand-in for the AndEngine game engine (no GL surface or native code here): keeps an engine's fonts.
package org.andengine.opengl.font;

public class FontManager {
	public void loadFont(final Font pFont) {
	}
}
