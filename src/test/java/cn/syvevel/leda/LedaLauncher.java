package cn.syvevel.leda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the game in its host, as Android starts the launcher activity, and prints the menu it reaches. Not one of the tests. */
@RunWith(RobolectricTestRunner.class)
public class LedaLauncher {

	@Test
	public void start() throws Exception {
		// The activity is found through the manifest's launch intent, so the launcher follows
		// whatever class the manifest names.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cn.syvevel.leda");
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Engine engine = ((Leda) activity).getEngine();
		// the engine's clock runs until the menu is on screen and its buttons have slid in
		while (!engine.getScene().getClass().getSimpleName().equals("StartMain")) {
			// There is no limit here: the loop waits as long as the menu takes to appear.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		// Three more seconds let the buttons finish sliding before their positions are printed.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		System.out.println("Leda: the scene on the engine is " + engine.getScene().getClass().getSimpleName());
		Scene hud = ((Leda) activity).mCamera.getHUD();
		// This assumes the HUD children come in this order, and a fifth child would run past this
		// array.
		String[] buttons = { "History", "Play", "More", "Ranking" };
		for (int i = 0; i < hud.getChildCount(); i++) {
			IEntity button = hud.getChild(i);
			System.out.println("  menu button " + buttons[i] + " at (" + button.getX() + ", " + button.getY() + ")");
		}
	}
}
