// Stand-in for the AndEngine game engine (no GL surface or native code here): what a render view reports to.
package org.andengine.opengl.view;

public interface IRendererListener {
}
