// Stand-in for the AndEngine game engine (no GL surface or native code here): a touch on the scene, in camera coordinates.
package org.andengine.input.touch;

public class TouchEvent {
	private final float mX, mY;
	public TouchEvent(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
}
