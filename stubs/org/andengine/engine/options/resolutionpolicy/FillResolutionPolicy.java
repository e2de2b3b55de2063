// Stand-in for the AndEngine game engine (no GL surface or native code here): the camera stretched over the whole view.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
