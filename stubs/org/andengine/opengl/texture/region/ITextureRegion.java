// Stand-in for the AndEngine game engine (no GL surface or native code here): a part of a texture.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
