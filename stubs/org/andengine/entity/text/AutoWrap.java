// Stand-in for the AndEngine game engine (no GL surface or native code here): how a text wraps.
package org.andengine.entity.text;

public enum AutoWrap {
	WORDS
}
