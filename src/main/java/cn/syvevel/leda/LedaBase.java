/*
 * Game activity with the same 800x480 landscape engine as Leda but with the "Loading" and "Main"
 * scenes: "Loading" resources load and that scene is shown first, and "Main" executes when loading
 * completes.
 */
package cn.syvevel.leda;

import cn.syvevel.leda.scene.SceneManager;

import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class LedaBase extends BaseGameActivity implements GameConstants{

	public SceneManager mSceneManager;
	public Camera mCamera;
	
	@Override
	public Engine onLoadEngine() {
		mCamera = new Camera(0, 0, GAME_WIDTH, GAME_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE, 
				new RatioResolutionPolicy(GAME_WIDTH, GAME_HEIGHT), mCamera).setNeedsMusic(true);
		// Touch events run on the update thread, as in Leda.
		engineOptions.getTouchOptions().enableRunOnUpdateThread();
		
		return new LimitedFPSEngine(engineOptions, FPS);
	}

	@Override
	public void onLoadResources() {
		mSceneManager = new SceneManager(mEngine, this);
		mSceneManager.attachScene("Loading").loadResources(false);
		// The sound path is set after the Loading resources load, so it only affects sounds loaded
		// later.
		SoundFactory.setAssetBasePath("mfx/");
	}

	@Override
	public Scene onLoadScene() {
		mSceneManager.attachScene("Loading").loadScene();
		return mSceneManager.attachScene("Loading");
	}

	@Override
	public void onLoadComplete() {
		mSceneManager.attachScene("Main").execute(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// All music held by the engine's music manager is released whenever the activity stops.
		mEngine.getMusicManager().releaseAll();
	}
	

}
