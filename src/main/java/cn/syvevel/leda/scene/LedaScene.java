/*
 * Base for scenes that load textures first and then build their entities, either directly through
 * loadResources or through execute, which hands a subclass-supplied callback to AsyncTaskLoader.
 * Only one of the two context fields is set, depending on which constructor was used.
 */
package cn.syvevel.leda.scene;

import cn.syvevel.leda.Leda;
import cn.syvevel.leda.LedaBase;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;

public abstract  class LedaScene extends Scene{

	protected LedaBase mContext;
	protected Leda mLedaContext;
	protected Engine mEngine;
	
	protected boolean hasLoad = false;
	
	public LedaScene(Leda pContext, Engine pEngine) {
		mEngine = pEngine;
		mLedaContext = pContext;
	}
	public LedaScene(LedaBase pContext, Engine pEngine) {
		mEngine = pEngine;
		mContext = pContext;
	}

	public void loadResources(boolean loadSceneAutomatically)
	{
		onLoadResources();
		
		if (loadSceneAutomatically) {
			loadScene();
		}
	}
	
	public void execute(boolean loadSceneAutomatically) {
		new AsyncTaskLoader().execute(new IAsyncCallback[] {
				getCallback(loadSceneAutomatically)});
	}
	
	/**
	 * The first call only builds the entities and does not set the scene on the engine; later
	 * calls set it on the engine without rebuilding.
	 */
	public void loadScene()
	{
		if(!hasLoad)
		{
			onLoadScene();
			hasLoad = true;
		}
		else
			mEngine.setScene(this);
	}
	
	public abstract IAsyncCallback getCallback(boolean loadSceneAutomatically);
	protected abstract void onLoadResources();
	protected abstract void onLoadScene();
	public abstract void unloadScene();
	
	public void loadScene(boolean pLoadScene)
	{
		onLoadScene();
	}
	

}
