// Stand-in for the AndEngine game engine (no GL surface or native code here): holds the sounds of an engine.
package org.andengine.audio.sound;

public class SoundManager {
}
