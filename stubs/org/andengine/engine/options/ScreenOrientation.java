// Stand-in for the AndEngine game engine (no GL surface or native code here): the screen orientation a game asks for.
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED
}
