/*
 * Game activity that starts an engine fixed at the game's 800x480 landscape size, capped at FPS,
 * and drives scenes by name through a SceneManager. AndEngine calls onLoadEngine, onLoadResources,
 * onLoadScene and onLoadComplete in turn, so "StartLoading" resources load, that scene is shown
 * first, and "StartMain" executes once loading ends. onResume reloads and onPause unloads
 * "StartMain" whenever the manager exists, and onCreate and onDestroy obtain and release the
 * AppConnect instance.
 */
package cn.syvevel.leda;

import android.os.Bundle;

import cn.syvevel.leda.scene.SceneManager;

import com.waps.AppConnect;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class Leda extends BaseGameActivity implements GameConstants{

	public Camera mCamera;
	private SceneManager mSceneManager;
	
	@Override
	public Engine onLoadEngine() {
		mCamera = new Camera(0, 0, GAME_WIDTH, GAME_HEIGHT);
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE, 
				new RatioResolutionPolicy(GAME_WIDTH, GAME_HEIGHT), mCamera).setNeedsMusic(true);
		// Touch events are handled on the engine's update thread, so touch handlers run in step
		// with scene updates.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
		
		return new LimitedFPSEngine(engineOptions, FPS);
	}

	@Override
	public void onLoadResources() {
		// The asset path must be set before the scene loads its textures, because regions are
		// resolved against it.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/start/");
		
		mSceneManager = new SceneManager(mEngine, this);
		mSceneManager.attachSceneLeda("StartLoading").loadResources(false);
	}

	@Override
	public Scene onLoadScene() {
		mSceneManager.attachSceneLeda("StartLoading").loadScene();
		return mSceneManager.attachSceneLeda("StartLoading");
	}

	@Override
	public void onLoadComplete() {
		mSceneManager.attachSceneLeda("StartMain").execute(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This is skipped until onLoadResources has created the manager; after that the start path
		// is set again before the main scene reloads.
		if(mSceneManager != null){
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/start/");
			mSceneManager.attachSceneLeda("StartMain").loadScene(true);
		}
		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		AppConnect.getInstance(this);
    }
	
	protected void onDestroy() {
		AppConnect.getInstance(this).finalize();//释放
		super.onDestroy();
	}

	@Override   
    protected void onPause() {
		super.onPause();
		if(mSceneManager != null){
			mSceneManager.attachSceneLeda("StartMain").unloadScene();
		}
	}

}
