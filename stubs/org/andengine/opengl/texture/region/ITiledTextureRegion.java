// Stand-in for the AndEngine game engine (no GL surface or native code here): a texture region cut into equal tiles.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
}
