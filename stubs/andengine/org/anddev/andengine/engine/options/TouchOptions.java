/* Stand-in for AndEngine's TouchOptions: whether touches wait for the engine's next tick. */
package org.anddev.andengine.engine.options;

public class TouchOptions {

	private boolean mRunOnUpdateThread;

	public TouchOptions setRunOnUpdateThread(final boolean pRunOnUpdateThread) {
		mRunOnUpdateThread = pRunOnUpdateThread;
		return this;
	}

	public TouchOptions enableRunOnUpdateThread() {
		return setRunOnUpdateThread(true);
	}

	public boolean isRunOnUpdateThread() {
		return mRunOnUpdateThread;
	}
}
