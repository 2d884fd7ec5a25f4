package cn.syvevel.leda.scene.widget;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ScoreSprite extends Entity {
	// ===========================================================
	// Fields
	// ===========================================================
	protected TextureRegion[] mTiledNumberRegion;
	protected long mPercent = -1;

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

	public void setPercent(final long pPercent) {
		if (this.mPercent != pPercent) {
			this.mPercent = pPercent;

			this.detachChildren();

			int startX = 0;
			String p = new StringBuilder(pPercent + "").toString();
			for (int i = 0; i < p.length(); i++) {
				Sprite sprite = new Sprite(startX, 0f, mTiledNumberRegion[Integer
						.parseInt(new StringBuilder("" + p.charAt(i)).toString())]);
				this.attachChild(sprite);
				startX += 16;
			}

		}
	}
}
