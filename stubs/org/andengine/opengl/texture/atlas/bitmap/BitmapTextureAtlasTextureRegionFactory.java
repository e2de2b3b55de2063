// Stand-in for the AndEngine game engine (no GL surface or native code here): places an image asset on an atlas and hands back its
// region, as large as the image (read from the asset), refusing one that does not fit the atlas.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pX, final int pY) {
		final BitmapFactory.Options options = readBounds(pContext, sAssetBasePath + pAssetPath);
		if (pX + options.outWidth > pAtlas.getWidth() || pY + options.outHeight > pAtlas.getHeight()) {
			throw new IllegalArgumentException(sAssetBasePath + pAssetPath + " exceeds the bounds of its atlas");
		}
		return new TextureRegion(options.outWidth, options.outHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pX, final int pY, final int pTileColumns, final int pTileRows) {
		final TextureRegion region = createFromAsset(pAtlas, pContext, pAssetPath, pX, pY);
		return new TiledTextureRegion(region.getWidth() / pTileColumns, region.getHeight() / pTileRows);
	}

	private static BitmapFactory.Options readBounds(final Context pContext, final String pPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			final InputStream in = pContext.getAssets().open(pPath);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset " + pPath, e);
		}
		if (options.outWidth <= 0) throw new IllegalArgumentException("Not an image: " + pPath);
		return options;
	}
}
