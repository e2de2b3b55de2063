// Stand-in for the AndEngine game engine (no GL surface or native code here): something that can be disposed once.
package org.andengine.util;

public interface IDisposable {
	void dispose();

	class AlreadyDisposedException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}
}
