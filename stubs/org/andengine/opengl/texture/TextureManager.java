// Stand-in for the AndEngine game engine (no GL surface or native code here): keeps an engine's textures.
package org.andengine.opengl.texture;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
	public void loadTexture(final BitmapTextureAtlas pTexture) {
	}
}
