/* Stand-in for AndEngine's GLHelper: there is no renderer, so the GL switches do nothing. */
package org.anddev.andengine.opengl.util;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {

	public static void enableScissorTest(final GL10 pGL) {
	}

	public static void disableScissorTest(final GL10 pGL) {
	}
}
