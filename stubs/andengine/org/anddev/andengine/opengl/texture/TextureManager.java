/* Stand-in for AndEngine's TextureManager: keeps the textures that are loaded. */
package org.anddev.andengine.opengl.texture;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {

	private final Set<BitmapTextureAtlas> mTexturesLoaded = new HashSet<BitmapTextureAtlas>();

	/**
	 * Only records the atlases here; AndEngine queues them and uploads them to GL on a later
	 * frame.
	 */
	public void loadTextures(final BitmapTextureAtlas... pTextures) {
		mTexturesLoaded.addAll(Arrays.asList(pTextures));
	}

	public void unloadTextures(final BitmapTextureAtlas... pTextures) {
		mTexturesLoaded.removeAll(Arrays.asList(pTextures));
	}
}
