/*
 * Builds a loading screen with a background, a spinning disc read from a file path in the
 * launching intent, a rotating snowflake and a progress bar drawn over its empty track. The bar is
 * revealed by a scissor box that widens by two pixels on each draw, with the snowflake riding its
 * edge. Resources load through the getCallback callback, and the scene is built either in
 * loadResources or in onComplete.
 */
package cn.syvevel.leda.scene;

import cn.syvevel.leda.LedaBase;
import cn.syvevel.leda.MusicComponent;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.FileBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.util.GLHelper;

public class Loading extends LedaScene
{

	private BitmapTextureAtlas backGroundAtlas;
	private TextureRegion backGroundRegion;
	private BitmapTextureAtlas cdGroundAtlas;
	private TextureRegion cdGroundRegion;
	private BitmapTextureAtlas loadingAtlas;
	private TextureRegion loadingRegion;
	private BitmapTextureAtlas loadingAtlas1;
	private TextureRegion loadingRegion1;
	private BitmapTextureAtlas snowAtlas;
	private TextureRegion snowRegion;

	public Loading(LedaBase pContext, Engine pEngine)
	{
		super(pContext, pEngine);
	}
	
	@Override
	protected void onLoadResources()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/loading/");
		backGroundAtlas = new BitmapTextureAtlas(1024, 512);
		backGroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backGroundAtlas, mContext, "bg.png", 0, 0);
		
		
		// The intent must carry a MusicComponent under "music"; its loading field is a file path,
		// so it uses a file source, not the asset base path.
		MusicComponent component = (MusicComponent) mContext.getIntent().getSerializableExtra("music");
		FileBitmapTextureAtlasSource source =  new FileBitmapTextureAtlasSource(new File(component.loading));	
		cdGroundAtlas = new BitmapTextureAtlas(256, 256);
		cdGroundRegion =BitmapTextureAtlasTextureRegionFactory.createFromSource(cdGroundAtlas, source,0,0);
		
		loadingAtlas = new BitmapTextureAtlas(512, 32);
		loadingRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(loadingAtlas, mContext, "load.png", 0, 0);
		
		loadingAtlas1 = new BitmapTextureAtlas(512, 32);
		loadingRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(loadingAtlas1, mContext, "load1.png", 0, 0);
		
		snowAtlas = new BitmapTextureAtlas(64, 64);
		snowRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(snowAtlas, mContext, "snow.png", 0, 0);
		
		// The same five atlases are unloaded together in unloadScene.
		mEngine.getTextureManager().loadTextures(backGroundAtlas, cdGroundAtlas, loadingAtlas, loadingAtlas1,snowAtlas);
	}

	@Override
	protected void onLoadScene()
	{
		attachChild(new Sprite(0, 0, backGroundRegion));
		
		final Sprite cdSprite = new Sprite(308, 97, cdGroundRegion);
		// Two seconds per full turn, repeated forever; the snowflake spins the same way.
		cdSprite.registerEntityModifier(new LoopEntityModifier(new RotationModifier(2, 0, 360)));
		attachChild(cdSprite);
		
		final Sprite snowSprite = new Sprite(232, 304, snowRegion);
		snowSprite.registerEntityModifier(new LoopEntityModifier(new RotationModifier(2, 0, 360)));
		attachChild(snowSprite);
		
		Sprite roundBack = new Sprite(232, 343, loadingRegion);
		
		// Same spot as the track; attached after it, this fill is drawn on top and clipped to a
		// growing width.
		Sprite sprite = new Sprite(232, 343, loadingRegion1)
		{
			private int  mWidth = 0;
			
			@Override
			protected void drawVertices(GL10 pGL, Camera pCamera) {
				super.drawVertices(pGL, pCamera);
				// Turned off after drawing so the clip set in applyTranslation does not reach
				// later sprites.
				GLHelper.disableScissorTest(pGL);   
			}
			
			// Widens the scissor box each frame so the bar is revealed gradually, moving the snowflake along with it
			protected void applyTranslation(GL10 pGL) 
			{ 
				super.applyTranslation(pGL);
				GLHelper.enableScissorTest(pGL);
				// glScissor takes window pixels from the bottom-left corner, not scene
				// coordinates; height 32 matches the 32-pixel-high bar atlas.
				pGL.glScissor(205, 110, mWidth, 32);
				mWidth += 2;
				// The snowflake sits at 181 + mWidth but never left of 232, and stops once past
				// 583: mWidth 20 gives 201, so 232; mWidth 100 gives 281.
				if(!(snowSprite.getX()>583))
					snowSprite.setPosition(181+mWidth >=232?181+mWidth:232, snowSprite.getY());
			}
		};
		
		this.registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {
			int i =0;
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if(i<10)
					i++;
			}
		}));
		
		attachChild(roundBack);
		attachChild(sprite);
	}
	@Override
	public void unloadScene()
	{
		// Detaches the entities and the scene before freeing the textures they draw from.
		this.detachChildren();
		this.detachSelf();
		
		mEngine.getTextureManager().unloadTextures(backGroundAtlas, cdGroundAtlas, loadingAtlas, loadingAtlas1, snowAtlas);
	}

	@Override
	public IAsyncCallback getCallback(final boolean loadSceneAutomatically)
	{
		return new IAsyncCallback() {

			@Override
			public void workToDo()
			{
				loadResources(loadSceneAutomatically);
			}

			@Override
			public void onComplete()
			{
				// With automatic loading, loadResources already built the scene; otherwise it is
				// built here on the UI thread.
				if(!loadSceneAutomatically)
					loadScene();
			}
		};
	}

	
}
