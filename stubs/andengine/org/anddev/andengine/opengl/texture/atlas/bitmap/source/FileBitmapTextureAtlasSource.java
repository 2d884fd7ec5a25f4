/* Stand-in for AndEngine's FileBitmapTextureAtlasSource: an image file to make a region from. */
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

import java.io.File;

public class FileBitmapTextureAtlasSource {

	private final File mFile;

	public FileBitmapTextureAtlasSource(final File pFile) {
		mFile = pFile;
	}

	public File getFile() {
		return mFile;
	}
}
