// Stand-in for the AndEngine game engine (no GL surface or native code here): work the engine runs on every tick.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
