// Stand-in for the AndEngine game engine (no GL surface or native code here): a font; no glyphs are made.
package org.andengine.opengl.font;

public class Font {
}
