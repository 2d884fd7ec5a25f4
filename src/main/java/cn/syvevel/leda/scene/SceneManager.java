/*
 * Builds scenes on demand and caches them by name in one map that both attach methods share, so
 * each name is built once and then reused. Each constructor sets only one of the two contexts:
 * attachSceneLeda builds with the Leda one, attachScene with the LedaBase one.
 */
package cn.syvevel.leda.scene;

import cn.syvevel.leda.Leda;
import cn.syvevel.leda.LedaBase;

import java.util.HashMap;

import org.anddev.andengine.engine.Engine;

public class SceneManager {

	private Engine mEngine;
	private Leda mLedaContext;
	private LedaBase mContext;
	// one scene a name, made on its first call
	private HashMap<String, LedaScene> mScenes = new HashMap<String, LedaScene>();

	public SceneManager(Engine pEngine, Leda pContext) {
		mEngine = pEngine;
		mLedaContext = pContext;
	}

	public SceneManager(Engine pEngine, LedaBase pContext) {
		mEngine = pEngine;
		mContext = pContext;
	}

	// Leda's scenes: "StartLoading" and "StartMain"
	public LedaScene attachSceneLeda(String pName) {
		if (!mScenes.containsKey(pName)) {
			// Any name other than "StartLoading" becomes a StartMain, and in attachScene any name
			// other than "Loading" becomes a Main.
			mScenes.put(pName, pName.equals("StartLoading") ? new StartLoading(mLedaContext, mEngine) : new StartMain(mLedaContext, mEngine));
		}
		return mScenes.get(pName);
	}

	// LedaBase's scenes: "Loading" and "Main"
	public LedaScene attachScene(String pName) {
		if (!mScenes.containsKey(pName)) {
			mScenes.put(pName, pName.equals("Loading") ? new Loading(mContext, mEngine) : new Main(mContext, mEngine));
		}
		return mScenes.get(pName);
	}
}
