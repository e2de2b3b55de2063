// Stand-in for the AndEngine game engine (no GL surface or native code here): a loaded sound; playing makes no noise.
package org.andengine.audio.sound;

public class Sound {
	public void play() {
	}
}
