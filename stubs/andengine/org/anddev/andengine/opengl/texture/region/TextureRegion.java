/* Stand-in for AndEngine's TextureRegion: a place and size in a texture. */
package org.anddev.andengine.opengl.texture.region;

public class TextureRegion {

	private final int mTexturePositionX;
	private final int mTexturePositionY;
	private final int mWidth;
	private final int mHeight;

	/**
	 * Holds no texture, unlike AndEngine's region, which is also given the texture it lies in.
	 */
	public TextureRegion(final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		mTexturePositionX = pTexturePositionX;
		mTexturePositionY = pTexturePositionY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
