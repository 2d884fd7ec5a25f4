/* Stand-in for AndEngine's IUpdateHandler: called with the seconds elapsed on each update. */
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);

	void reset();
}
