/*
 * Builds an intro scene on a white background: a tiled jumping figure drops into place and starts
 * animating, and three seconds later a second image drops in below it with two short bounces.
 * Textures are created with the Leda context, so the scene needs the Leda constructor. The
 * callback from getCallback loads them and then builds the scene, either straight away or in
 * onComplete.
 */
package cn.syvevel.leda.scene;

import cn.syvevel.leda.Leda;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class StartLoading extends LedaScene {

	private BitmapTextureAtlas jumpAtlas;
	private TiledTextureRegion jumpRegion;
	private BitmapTextureAtlas kokoAtlas;
	private TextureRegion kokoRegion;

	public StartLoading(Leda pContext, Engine pEngine) {
		super(pContext, pEngine);
	}

	@Override
	protected void onLoadResources() {
		kokoAtlas = new BitmapTextureAtlas(256, 64);
		kokoRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(kokoAtlas, mLedaContext, "koko.png", 0, 0);

		jumpAtlas = new BitmapTextureAtlas(512, 512);
		// jump.png is split into a 3 by 3 grid of nine frames; tile 1 is shown until the drop
		// ends.
		jumpRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(jumpAtlas, mLedaContext, "jump.png", 0, 0, 3, 3);

		mEngine.getTextureManager().loadTextures(kokoAtlas, jumpAtlas);
	}

	@Override
	protected void onLoadScene() {

		this.setBackground(new ColorBackground(1, 1, 1));

		final AnimatedSprite sprite = new AnimatedSprite(330, -200, jumpRegion);
		sprite.setCurrentTileIndex(1);

		// Moves from y -200, above the screen, to 150 in 1 second, then starts cycling frames at
		// 100 ms each.
		MoveYModifier moveY = new MoveYModifier(1, -200, 150) {
			@Override
			protected void onModifierFinished(final IEntity pItem) {
				super.onModifierFinished(pItem);

				sprite.animate(100l);
			}
		};

		// Removed from the sprite once finished, so it runs only once.
		moveY.setRemoveWhenFinished(true);
		sprite.registerEntityModifier(moveY);

		attachChild(sprite);

		// Three seconds after the scene is built, this adds a second image.
		registerUpdateHandler(new TimerHandler(3f, new ITimerCallback() {

			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {

				Sprite sprite = new Sprite(330, -50, kokoRegion);
				// Falls from -50 to 300 in 0.5 s, then bounces up to 260 and back twice, taking
				// 1.0 s in all.
				SequenceEntityModifier modifyer = new SequenceEntityModifier(new MoveYModifier(0.5f, -50, 300), new MoveYModifier(0.2f, 300, 260), new MoveYModifier(0.2f, 260, 300), new MoveYModifier(0.1f, 300, 260)) {
					protected void onModifierFinished(final IEntity pItem) {
						super.onModifierFinished(pItem);

					}
				};
				modifyer.setRemoveWhenFinished(true);
				sprite.registerEntityModifier(modifyer);
				attachChild(sprite);
			}
		}));
	}

	@Override
	public void unloadScene() {

	}

	@Override
	public IAsyncCallback getCallback(final boolean loadSceneAutomatically) {
		return new IAsyncCallback() {

			@Override
			public void workToDo() {
				loadResources(loadSceneAutomatically);
			}

			@Override
			public void onComplete() {
				// As in Loading, the scene is built here on the UI thread only when loadResources
				// did not already do it.
				if (!loadSceneAutomatically) 
					loadScene();
			}
		};
	}

}
