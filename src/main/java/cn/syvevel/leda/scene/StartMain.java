/*
 * Builds the animated title menu: it copies bundled sound files to external storage, loads eleven
 * texture atlases and pads loading to ten seconds, then plays looping music over a snowfall
 * particle layer. A timer stages the intro, first dropping two pandas, then sliding in two title
 * sprites, a bouncing tap sprite and four menu buttons. The buttons live on a camera HUD and open
 * the history, song selection, ranking or offers screens on release. The music can only be loaded
 * after the asset copy in onLoadResources has run.
 */
package cn.syvevel.leda.scene;

import android.content.Intent;
import android.opengl.GLES10;

import cn.syvevel.leda.GameConstants;
import cn.syvevel.leda.HistoryBase;
import cn.syvevel.leda.Leda;
import cn.syvevel.leda.RankBase;
import cn.syvevel.leda.SelectMusic;
import cn.syvevel.leda.util.FileUtil;

import com.waps.AppConnect;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.AccelerationInitializer;
import org.anddev.andengine.entity.particle.initializer.AlphaInitializer;
import org.anddev.andengine.entity.particle.initializer.ScaleInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Title scene; every sprite and the music are created here and shown through the engine.
 */
public class StartMain extends LedaScene implements GameConstants {

	/**
	 * Two full-screen backgrounds; the particle layer is drawn between them.
	 */
	private BitmapTextureAtlas backGroundAtlas;
	private TextureRegion backGroundRegion;

	private BitmapTextureAtlas backGroundAtlas1;
	private TextureRegion backGroundRegion1;


	private BitmapTextureAtlas mParticleSnowTexture;
	private TextureRegion mParticleSnowRegion;

	/**
	 * One atlas per button, so a press can redraw that button's pixels without touching the
	 * others.
	 */
	private BitmapTextureAtlas buttonAtlas1;
	private TextureRegion buttonRegion1;

	private BitmapTextureAtlas buttonAtlas2;
	private TextureRegion buttonRegion2;

	private BitmapTextureAtlas buttonAtlas3;
	private TextureRegion buttonRegion3;

	private BitmapTextureAtlas buttonAtlas4;
	private TextureRegion buttonRegion4;

	private BitmapTextureAtlas pandaAtlas;
	private TextureRegion pandaRegion;
	
	
	private BitmapTextureAtlas koAtlas;
	private TextureRegion koRegion;
	
	private BitmapTextureAtlas koAtlas1;
	private TextureRegion koRegion1;
	
	
	private BitmapTextureAtlas tapAtlas;
	private TextureRegion tapRegion;
	
	
	
	
	/**
	 * Stays null if the file cannot be opened, which the play step checks for.
	 */
	private Music music;
	

	public StartMain(Leda pContext, Engine pEngine) {
		super(pContext, pEngine);
	}

	@Override
	protected void onLoadResources() {
		
		long time=System.currentTimeMillis();   
		// The timer starts before this copy, so copy time counts toward the ten-second minimum;
		// the music path in onLoadScene depends on these copied files.
		FileUtil.copyAssets(mLedaContext, "mfx", "/sdcard/leda/");

		
		// Each atlas holds a single image drawn at its origin (0,0), so the atlas must be at least
		// as large as that image.
		backGroundAtlas = new BitmapTextureAtlas(1024, 512);
		backGroundRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(backGroundAtlas, mLedaContext, "mbg.png", 0,
						0);

		
		
	backGroundAtlas1 = new BitmapTextureAtlas(1024, 512);
		backGroundRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(backGroundAtlas1, mLedaContext, "mbg1.png", 0,
						0);
		
		
		mParticleSnowTexture = new BitmapTextureAtlas(64, 64);
		mParticleSnowRegion = BitmapTextureAtlasTextureRegionFactory
		.createFromAsset(mParticleSnowTexture, mLedaContext, "big.png", 0,
				0);

		buttonAtlas1 = new BitmapTextureAtlas(256, 64);
		buttonRegion1 = BitmapTextureAtlasTextureRegionFactory
		.createFromAsset(buttonAtlas1, mLedaContext, "history.png", 0,
				0);
	
		buttonAtlas2 = new BitmapTextureAtlas(256, 64);
		buttonRegion2 = BitmapTextureAtlasTextureRegionFactory
		.createFromAsset(buttonAtlas2, mLedaContext, "play.png", 0,
				0);
		
		
		buttonAtlas3 = new BitmapTextureAtlas(256, 64);
		buttonRegion3 = BitmapTextureAtlasTextureRegionFactory
		.createFromAsset(buttonAtlas3, mLedaContext, "ranking.png", 0,
				0);
		
	
		buttonAtlas4 = new BitmapTextureAtlas(256, 64);
		buttonRegion4 = BitmapTextureAtlasTextureRegionFactory
		.createFromAsset(buttonAtlas4, mLedaContext, "more.png", 0,
				0);
		
		
		
	pandaAtlas = new BitmapTextureAtlas(128, 256);
		pandaRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(pandaAtlas, mLedaContext, "panda.png", 0,
						0);
		
		
		
	koAtlas = new BitmapTextureAtlas(256, 128);
		koRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(koAtlas, mLedaContext, "ko_big.png", 0,
						0);
	
		
koAtlas1 = new BitmapTextureAtlas(256, 128);
		koRegion1 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(koAtlas1, mLedaContext, "ko_small.png", 0,
						0);
		
		
		tapAtlas = new BitmapTextureAtlas(256, 128);
		tapRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(tapAtlas, mLedaContext, "tap.png", 0,
						0);
		
		
		
		// Atlases only reach the GPU here, so a new atlas must also be listed in this call or its
		// sprites will not render.
		mEngine.getTextureManager().loadTextures(backGroundAtlas, tapAtlas, backGroundAtlas1, pandaAtlas, mParticleSnowTexture,buttonAtlas1,buttonAtlas2,buttonAtlas3,buttonAtlas4,koAtlas,koAtlas1);
	
    // loading takes at least 10 seconds in total
    time = 10000 - (System.currentTimeMillis()-time); 
    if(time > 0) 
    {  
        try{
            // This blocks the calling thread, which is the one running workToDo in getCallback.
            Thread.sleep(time);           
        }catch(InterruptedException ex){
            ex.printStackTrace();
        }
    } 
		
		
		
	}

	@Override
	protected void onLoadScene() {
		
		try {			
			// Reads the MP3 copied in onLoadResources; an IOException or IllegalStateException is
			// only logged and leaves music null.
			music = MusicFactory.createMusicFromFile(
					mEngine.getMusicManager(),
					new File("/sdcard/leda/jungle bells/Jingle Bells.mp3"));
			music.setLooping(true);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		
		if (music != null) {
			music.play();
		}
		
		
		// Children draw in attach order, so the first background sits at the back.
		this.attachChild(new Sprite(0,0,backGroundRegion));
		
		
		// The emitter is a GAME_WIDTH-wide, 20-pixel-tall strip centred on the screen's x-midpoint
		// just above the top edge; it spawns 1 to 5 particles per second with at most 50 alive at
		// once.
		final ParticleSystem particleSystem = new ParticleSystem(new RectangleParticleEmitter(GAME_WIDTH_HALF, -20, GAME_WIDTH, 20), 1, 5, 50, mParticleSnowRegion);
		// Additive blending, so overlapping flakes brighten instead of covering each other.
		particleSystem.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE);
		// Horizontal drift of -5 to 5 and downward speed of 15 to 25, then 15 more per second from
		// acceleration; each flake expires after 6.5 s, turning one full rotation over that time.
		particleSystem.addParticleInitializer(new VelocityInitializer(-5, 5, 15, 25));
		particleSystem.addParticleInitializer(new AccelerationInitializer(0, 15));
		particleSystem.addParticleInitializer(new AlphaInitializer(0.6f, 1));
		particleSystem.addParticleInitializer(new ScaleInitializer(0.2f,0.8f));
		particleSystem.addParticleModifier(new ExpireModifier(6.5f));
		particleSystem.addParticleModifier(new RotationModifier(0, 360, 0, 6.5f));
		this.attachChild(particleSystem);
		
		
		// Attached after the particles, so this layer is drawn over the snow.
		this.attachChild(new Sprite(0,0,backGroundRegion1));
		
		

		
		final HUD hud = new HUD(); 
		mLedaContext.mCamera.setHUD(hud);
		// Keeps a pressed button receiving move and up events after the finger slides off it, so
		// it can restore its normal image.
		hud.setTouchAreaBindingEnabled(true);

	    // Inside the anonymous callback, this refers to the callback, so the scene is captured
	    // here.
	    final Scene main=this;
		// Runs the intro in steps: the first tick fires after 1 s, and later ticks come about
		// every 0.2 s.
		this.registerUpdateHandler(new TimerHandler(1f, true,new ITimerCallback() {
			private int count=0;
		    public void onTimePassed(final TimerHandler pTimerHandler) {
		    	// Setting this on every tick is harmless; only the first tick actually changes the
		    	// interval, from 1 s to 0.2 s.
		    	pTimerHandler.setTimerSeconds(0.2f);
		    	 if(count==0){		 	    	   
		    		 // Both pandas start 172 pixels above the screen and fall in 0.5 s, the left
		    		 // one to y 202 and the right one to y 246.
		    		 final Sprite p1= new Sprite(166, -172, pandaRegion){
								protected void onApplyTransformations(final GL10 pGL)
								{
									// Forced on every draw, so this sprite always faces the other
									// way from the right panda, which shares the same texture
									// region.
									this.setFlippedHorizontal(false);
									super.onApplyTransformations(pGL);
								}   
		    		 };
		    		 MoveYModifier mn=new MoveYModifier(0.5f,-172,202);
		    		 // Removing a finished modifier leaves the sprite where it stopped and frees
		    		 // the modifier.
		    		 mn.setRemoveWhenFinished(true);
		    		 p1.registerEntityModifier(mn);
		    		 main.attachChild(p1);
		 		    
		 		    
		 		    final Sprite p2= new Sprite(457, -172, pandaRegion){
		 				protected void onApplyTransformations(final GL10 pGL)
		 				{
		 					this.setFlippedHorizontal(true);
		 					super.onApplyTransformations(pGL);
		 				}  
		 		    };
		 		    MoveYModifier mn2=new MoveYModifier(0.5f,-172,246);
		 		    mn2.setRemoveWhenFinished(true);
		 		   p2.registerEntityModifier(mn2);
		 		   main.attachChild(p2);
		 		   count++;
		    	 }else if(count==1){
			    	
		 		 // Both title sprites start at x 800 and slide left in 0.5 s, to x 280 and x 400.
		 		 final Sprite k1= new Sprite(800, 126, koRegion);
		 		 MoveXModifier km1=new MoveXModifier(0.5f,800,280);
		 		 km1.setRemoveWhenFinished(true);
		 		 k1.registerEntityModifier(km1);
		 		 main.attachChild(k1);
		 		 
		 		 final Sprite k2= new Sprite(800, 127, koRegion1);
		 		 MoveXModifier km2=new MoveXModifier(0.5f,800,400);
		 		 km2.setRemoveWhenFinished(true);
		 		k2.registerEntityModifier(km2);
		 		main.attachChild(k2);
		 		
		  
		 		 // Moves 26 pixels down and back, once, over 0.4 s.
		 		 final Sprite t1= new Sprite(304, 203, tapRegion);
		 		 SequenceEntityModifier sem=new SequenceEntityModifier(
		 				new MoveYModifier(0.2f,203,229),
		 				new MoveYModifier(0.2f,229,203));
		 		 sem.setRemoveWhenFinished(true);
		 		t1.registerEntityModifier(sem);
		 		main.attachChild(t1);	
	  	    
		 		// Buttons appear on the second tick, about 1.2 s after the scene starts.
		 		addButtons(hud);
	   	       count++;
		    	 }else if(count==2){
			    
			    	// Steps 2 and 3 do nothing; after them the next tick takes the final branch
			    	// and stops the timer, about 1.8 s in.
			    	count++;
		    	 }else if(count==3){
			    	
			    	
			    	count++;
			    	  
			    }else{
			    	main.unregisterUpdateHandler(pTimerHandler);
			    }
		    }
		}));
	
		// Shows the scene once the HUD and timer are in place.
		mEngine.setScene(this);
		

	}

	/**
	 * Adds the four menu buttons to the HUD, so they stay fixed to the camera and take touches
	 * there. Each one slides in over 0.5 s from a different start x, so they move at different
	 * speeds.
	 */
	protected void addButtons(HUD hud){
		final Sprite b1 = new Sprite(800, 369, buttonRegion1){
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {				
					
					// Draws the pressed image into the same atlas at (0,0), replacing the button's
					// pixels in place; the region made by this call is not kept.
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonAtlas1, mLedaContext, "history1.png",0,0);
					
					
				} else if(pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionOutside() || pSceneTouchEvent.isActionCancel() ) {
					
					
					// Any release, slide off or cancel restores the normal image, but only a real
					// release opens the screen, so a dragged-off press does nothing.
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonAtlas1, mLedaContext, "history.png",0,0);
					
					if(pSceneTouchEvent.isActionUp())
						mLedaContext.startActivity(new Intent(mLedaContext,HistoryBase.class));
				}		
				// Returning true tells the engine the touch was handled here.
				return true;			
			}   
		};
		 // Slides from x 800 to x 146 at y 369.
		 MoveXModifier bm1=new MoveXModifier(0.5f,800,146);
		 bm1.setRemoveWhenFinished(true);
		 b1.registerEntityModifier(bm1);
		 hud.attachChild(b1);
		 hud.registerTouchArea(b1);

		 final Sprite b2 = new Sprite(1000, 329, buttonRegion2){
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionDown()) {
						BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonAtlas2, mLedaContext, "play1.png",0,0);
						
					} else if(pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionOutside() || pSceneTouchEvent.isActionCancel() ) {
						
						BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonAtlas2, mLedaContext, "play.png",0,0);
					
						if(pSceneTouchEvent.isActionUp())
							mLedaContext.startActivity(new Intent(mLedaContext,SelectMusic.class));
					}		
					return true;			   
				}   
			};
			 // Slides from x 1000 to x 339, above the offers button, which ends at the same x.
			 MoveXModifier bm2=new MoveXModifier(0.5f,1000,339);
			 bm2.setRemoveWhenFinished(true);
			 b2.registerEntityModifier(bm2);
		hud.attachChild(b2);
		 hud.registerTouchArea(b2);
			 
	
	
			 final Sprite b4 = new Sprite(1000, 409, buttonRegion4){
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						if(pSceneTouchEvent.isActionDown()) {
							BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonAtlas4, mLedaContext, "more1.png",0,0);					
						} else if(pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionOutside() || pSceneTouchEvent.isActionCancel() ) {						
							BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonAtlas4, mLedaContext, "more.png",0,0);
								
							if(pSceneTouchEvent.isActionUp())
								AppConnect.getInstance(mLedaContext).showOffers(mLedaContext);

						}		
						return true;
					}  
				};
				 MoveXModifier bm4=new MoveXModifier(0.5f,1000,339);
				 bm4.setRemoveWhenFinished(true);
				 b4.registerEntityModifier(bm4);
				 hud.attachChild(b4);
				 hud.registerTouchArea(b4);
				 
				 final Sprite b3 = new Sprite(1200, 369, buttonRegion3){
						public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
							if(pSceneTouchEvent.isActionDown()) {
								BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonAtlas3, mLedaContext, "ranking1.png",0,0);
							
							} else if(pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionOutside() || pSceneTouchEvent.isActionCancel() ) {						
								BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttonAtlas3, mLedaContext, "ranking.png",0,0);
							
								if(pSceneTouchEvent.isActionUp())
									mLedaContext.startActivity(new Intent(mLedaContext,RankBase.class));
							}		
							return true;
						}  
					};
					 // Slides the farthest, from x 1200 to x 527, on the same row as the history
					 // button.
					 MoveXModifier bm3=new MoveXModifier(0.5f,1200,527);
					 bm3.setRemoveWhenFinished(true);
					 b3.registerEntityModifier(bm3);
					 hud.attachChild(b3);
					 hud.registerTouchArea(b3);
	}
	
	
	@Override
	public IAsyncCallback getCallback(final boolean loadSceneAutomatically) {
		// The loader's work step runs loadResources with the flag; when the flag is false,
		// onComplete builds the scene itself once loading ends.
		return new IAsyncCallback() {

			@Override
			public void workToDo() {
				loadResources(loadSceneAutomatically);
			}

			@Override
			public void onComplete() {
				if (!loadSceneAutomatically) {
					loadScene();
				}
			}

		};
	}
	
	
	
	@Override
	public void unloadScene() {		
	    // Releases the music created in onLoadScene, together with any other music held by the
	    // engine's manager.
	    mEngine.getMusicManager().releaseAll();
		

	} 

}
