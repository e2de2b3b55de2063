// Stand-in for the AndEngine game engine (no GL surface or native code here): a font asset at a size and colour; no glyphs are made.
package org.andengine.opengl.font;

public class Font {
	private final String mAssetPath;

	Font(final String pAssetPath) {
		mAssetPath = pAssetPath;
	}

	public String getAssetPath() {
		return mAssetPath;
	}
}
