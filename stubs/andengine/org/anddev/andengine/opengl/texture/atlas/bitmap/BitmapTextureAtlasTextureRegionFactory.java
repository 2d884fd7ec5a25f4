/* Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: makes regions the size of the PNG read from the app's assets or a file; a missing image is logged, not thrown. */
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Only PNG sizes are read correctly, where AndEngine decodes any format Android's BitmapFactory
 * reads; the atlas argument is ignored, so regions are neither placed on it nor checked to fit as
 * AndEngine does.
 */
public class BitmapTextureAtlasTextureRegionFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final int[] size = readSize(pContext, null, sAssetBasePath + pAssetPath);
		return new TextureRegion(pTexturePositionX, pTexturePositionY, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final int[] size = readSize(pContext, null, sAssetBasePath + pAssetPath);
		return new TiledTextureRegion(pTexturePositionX, pTexturePositionY, size[0], size[1], pTileColumns, pTileRows);
	}

	public static TextureRegion createFromSource(final BitmapTextureAtlas pBitmapTextureAtlas, final FileBitmapTextureAtlasSource pSource, final int pTexturePositionX, final int pTexturePositionY) {
		final int[] size = readSize(null, pSource, pSource.getFile().getPath());
		return new TextureRegion(pTexturePositionX, pTexturePositionY, size[0], size[1]);
	}

	/** The width and height in a PNG's header; 0 x 0 when it can't be read. */
	private static int[] readSize(final Context pContext, final FileBitmapTextureAtlasSource pSource, final String pPath) {
		try {
			final InputStream in = pSource != null ? new FileInputStream(pSource.getFile()) : pContext.getAssets().open(pPath);
			try {
				final DataInputStream data = new DataInputStream(in);
				data.skipBytes(16);
				return new int[] { data.readInt(), data.readInt() };
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			Log.e("AndEngine", "Failed loading Bitmap: " + pPath, e);
			return new int[2];
		}
	}
}
