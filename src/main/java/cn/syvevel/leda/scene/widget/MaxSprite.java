/*
 * Draws a percentage as digit sprites 16 px apart with a trailing sign sprite, and rebuilds all
 * children on every setPercent call. Once a miss sprite is set, zero hides this entity and the max
 * sprite and shows the miss sprite; any other value does the reverse.
 */
package cn.syvevel.leda.scene.widget;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class MaxSprite extends Entity {
	// ===========================================================
	// Fields
	// ===========================================================
	protected int mPercent = -1;
	protected TextureRegion mPercentRegion;
	protected TextureRegion[] mTiledNumberRegion;
	private Sprite max;
	private Sprite miss;

	// ===========================================================
	// Constructors
	// ===========================================================
	public MaxSprite(final float pX, final float pY,
			final TextureRegion pPercentRegion,
			final TextureRegion[] pTiledNumberRegion) {
		super(pX, pY);
		this.mPercentRegion = pPercentRegion;
		this.mTiledNumberRegion = pTiledNumberRegion;
		// This runs before setMiss can have been called, so it only builds the digits and leaves
		// visibility untouched.
		this.setPercent(0);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public void setMiss(Sprite miss) {
		this.miss = miss;
	}

	public void setMax(Sprite max) {
		this.max = max;
	}

	public void setPercent(final int pPercent) {
		if (pPercent == 0) {
			// After setMiss has been called, setMax must be called too, since max is dereferenced
			// here.
			if (miss != null) {
				setVisible(false);
				max.setVisible(false);
				miss.setVisible(true);
			}
		} else {
			if (miss != null) {
				setVisible(true);
				max.setVisible(true);
				miss.setVisible(false);
			}
		}

		this.mPercent = pPercent;

		this.detachChildren();

		int startX = 0;
		String p = String.valueOf(pPercent);
		for (int i = 0; i < p.length(); i++) {
			Sprite sprite = new Sprite(startX, 0f, mTiledNumberRegion[Integer.parseInt("" + p.charAt(i))]);
			this.attachChild(sprite);
			startX += 16;
		}
		// The sign directly follows the last digit, e.g. 85 puts the digits at 0 and 16 and the
		// sign at 32.
		Sprite pSprite = new Sprite(startX, 0f, this.mPercentRegion);
		this.attachChild(pSprite);
	}
}
