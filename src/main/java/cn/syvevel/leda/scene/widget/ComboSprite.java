/*
 * Shows a combo count as digit sprites after a label, hidden while the count is zero. Each
 * setCombo or addCombo call replays a short upward move, and the digit sprites are rebuilt only
 * when the value changes.
 */
package cn.syvevel.leda.scene.widget;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ComboSprite extends Entity {
	// ===========================================================
	// Fields
	// ===========================================================
	protected int mCombo = -1;
	protected TextureRegion mPercentRegion;
	protected TextureRegion[] mTiledNumberRegion;
	private Entity numberEntity;

	private MoveYModifier modifier = new MoveYModifier(0.2f, 188, 155);

	// ===========================================================
	// Constructors
	// ===========================================================
	public ComboSprite(final float pX, final float pY,
			final TextureRegion pComboTextRegion,
			final TextureRegion pComboRegion,
			final TextureRegion[] pComboNumberRegion) {
		super(pX, pY);
		modifier.setRemoveWhenFinished(true);
		this.registerEntityModifier(modifier);

		this.mPercentRegion = pComboRegion;
		this.mTiledNumberRegion = pComboNumberRegion;

		numberEntity = new Entity(200 - 40, 0f);
		this.attachChild(new Sprite(0, 15, pComboTextRegion));
		this.attachChild(numberEntity);
		this.setCombo(0);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public void addCombo() {
		this.setCombo(this.mCombo + 1);
	}

	public int getCombo() {
		return this.mCombo;
	}

	public void setCombo(int combo) {
		// Resetting, unregistering and then registering again restarts the 188-to-155 move, even
		// after it finished and removed itself, without registering it twice.
		modifier.reset();
		this.unregisterEntityModifier(modifier);
		this.registerEntityModifier(modifier);
		if (this.mCombo != combo) {
			if (combo == 0) {
				this.setVisible(false);
			} else {
				this.setVisible(true);
			}
			this.mCombo = combo;
			numberEntity.detachChildren();

			int startX = 0;
			// Combo must be non-negative, because each character is parsed as a digit and used as
			// an index into the region array.
			String p = String.valueOf(combo);
			for (int i = 0; i < p.length(); i++) {
				Sprite sprite = new Sprite(startX, 6, mTiledNumberRegion[Integer.parseInt("" + p.charAt(i))]);
				numberEntity.attachChild(sprite);
				startX += 40;
			}
			// Digits sit 40 px apart and the trailing sprite steps back 10 px, e.g. combo 12 puts
			// the digits at 0 and 40 and the trailing sprite at 70.
			startX -= 10;
			Sprite pSprite = new Sprite(startX, 0f, this.mPercentRegion);
			numberEntity.attachChild(pSprite);
		}
	}
}
