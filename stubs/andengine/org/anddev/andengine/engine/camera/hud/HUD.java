/* Stand-in for AndEngine's HUD: a scene on the camera, updated and touched before the engine's scene. */
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
}
