/* Stand-in for AndEngine's AnimatedSprite: steps through its tiles in time once animated. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends TiledSprite {

	private long mFrameDurationMillis;
	private float mAnimationSeconds;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public void animate(final long pFrameDurationMillis) {
		mFrameDurationMillis = pFrameDurationMillis;
		mAnimationSeconds = 0;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mFrameDurationMillis > 0) {
			mAnimationSeconds += pSecondsElapsed;
			setCurrentTileIndex((int) (mAnimationSeconds * 1000 / mFrameDurationMillis) % getTextureRegion().getTileCount());
		}
	}
}
