// Stand-in for the AndEngine game engine (no GL surface or native code here): horizontal text alignment.
package org.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
