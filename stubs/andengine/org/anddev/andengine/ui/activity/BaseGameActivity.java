/* Stand-in for AndEngine's BaseGameActivity: no renderer; a plain view hands its touches to the engine, and the game loads once after the first onResume. */
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;

public abstract class BaseGameActivity extends Activity {

	protected Engine mEngine;
	private boolean mGameLoaded;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	public Engine getEngine() {
		return mEngine;
	}

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = onLoadEngine();
		final View renderView = new View(this);
		renderView.setOnTouchListener(mEngine);
		setContentView(renderView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mGameLoaded) {
			mEngine.start();
			return;
		}
		mGameLoaded = true;
		// as the engine does when the window first gets focus
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onLoadResources();
				mEngine.setScene(onLoadScene());
				onLoadComplete();
				mEngine.start();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		mEngine.stop();
	}
}
