/*
 * Draws a non-negative long as digit sprites placed 16 px apart, starting from x 0.
 */
package cn.syvevel.leda.scene.widget;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ScoreSprite extends Entity {
	// ===========================================================
	// Fields
	// ===========================================================
	protected TextureRegion[] mTiledNumberRegion;
	/**
	 * Starts at -1 so the first setNumber, even with 0, builds digits; nothing is drawn before
	 * that call.
	 */
	protected long mNumber = -1;

	// ===========================================================
	// Constructors
	// ===========================================================
	public ScoreSprite(final float pX, final float pY,
			final TextureRegion[] pTiledNumberRegion) {
		super(pX, pY);
		this.mTiledNumberRegion = pTiledNumberRegion;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void setNumber(final long pNumber) {
		// Equal values skip the rebuild, so calling this every frame costs only a comparison while
		// the score is unchanged.
		if (this.mNumber != pNumber) {
			this.mNumber = pNumber;

			this.detachChildren();

			int startX = 0;
			String p = String.valueOf(pNumber);
			for (int i = 0; i < p.length(); i++) {
				// E.g. 307 gives digits at 0, 16 and 32.
				Sprite sprite = new Sprite(startX, 0f, mTiledNumberRegion[Integer.parseInt("" + p.charAt(i))]);
				this.attachChild(sprite);
				startX += 16;
			}

		}
	}
}
