// Stand-in for the AndEngine game engine (no GL surface or native code here): makes fonts from assets (nothing is read: no text is drawn).
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {
	public static void setAssetBasePath(final String pAssetBasePath) {
	}

	public static Font createFromAsset(final FontManager pFontManager, final BitmapTextureAtlas pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		return new Font();
	}
}
