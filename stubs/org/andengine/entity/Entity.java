// Stand-in for the AndEngine game engine (no GL surface or native code here): a thing in a scene, with position, size,
// visibility and children; nothing is drawn, so colour is not kept.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.IDisposable;
import org.andengine.util.color.Color;

public class Entity implements IDisposable {
	private final List<Entity> mChildren = new ArrayList<Entity>();
	private final VertexBufferObjectManager mVertexBufferObjectManager;
	private float mX, mY;
	protected float mWidth, mHeight;
	private boolean mVisible = true;
	private boolean mDisposed;

	public Entity(final float pX, final float pY, final VertexBufferObjectManager pVertexBufferObjectManager) {
		mX = pX;
		mY = pY;
		mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setX(final float pX) {
		mX = pX;
	}

	public void setY(final float pY) {
		mY = pY;
	}

	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(final boolean pVisible) {
		mVisible = pVisible;
	}

	/**
	 * Ignored here, where AndEngine would stop updating the entity.
	 */
	public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
	}

	public void setColor(final Color pColor) {
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}

	/**
	 * Does not check the child's parent, so the same entity can be added twice, where AndEngine
	 * throws for a child that already has a parent.
	 */
	public void attachChild(final Entity pEntity) {
		mChildren.add(pEntity);
	}

	public boolean detachChild(final Entity pEntity) {
		return mChildren.remove(pEntity);
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public Entity getChildByIndex(final int pIndex) {
		return mChildren.get(pIndex);
	}

	@Override
	public void dispose() {
		if (mDisposed) throw new AlreadyDisposedException();
		mDisposed = true;
	}
}
