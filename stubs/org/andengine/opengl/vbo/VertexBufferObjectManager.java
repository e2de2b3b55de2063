// Stand-in for the AndEngine game engine (no GL surface or native code here): owner of the vertex buffers (none here).
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
