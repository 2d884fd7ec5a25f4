package cn.syvevel.leda;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.Gallery;

import cn.syvevel.leda.server.LedaServer;
import cn.syvevel.leda.util.FileUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/** Helpers of the tests: the song folder, the server stand-in, the clock, touches and views. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LedaTestCase.ShadowSpinnerSelection.class)
public abstract class LedaTestCase {

	/** As on a device, a spinner tells its new selection after its layout, not inside setSelection as Robolectric's shadow does. */
	@Implements(AbsSpinner.class)
	public static class ShadowSpinnerSelection extends ShadowAbsSpinner {
		@RealObject
		private AbsSpinner mSpinner;

		@Implementation
		@Override
		protected void setSelection(int pPosition) {
			// @Direct runs AbsSpinner's own setSelection, so the listener is told later, after
			// layout.
			Reflector.reflector(SpinnerReflector.class, mSpinner).setSelection(pPosition);
		}

		@ForType(AbsSpinner.class)
		interface SpinnerReflector {
			@Direct
			void setSelection(int pPosition);
		}
	}

	/**
	 * The song folder is wiped before and after each test, so no song carries over.
	 */
	protected static final File SONGS = new File("/sdcard/leda");
	/**
	 * A "host:port" address, and null when the leda.server property is unset.
	 */
	protected static final String SERVER = System.getProperty("leda.server");
	private HttpServer mServer;

	@Before
	public void setUpSongs() {
		// the game's background loading runs where it is started, so the clock alone drives each test
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		delete(SONGS);
	}

	@After
	public void tearDownServer() {
		if (mServer != null) {
			mServer.stop(0);
		}
		delete(SONGS);
	}

	/** Starts the server stand-in at the leda.server address, serving the files of pFolder. */
	protected void startServer(File pFolder) throws IOException {
		// The port is the part after the colon: "localhost:8080" gives 8080.
		mServer = LedaServer.start(Integer.parseInt(SERVER.split(":")[1]), pFolder);
	}

	protected static void copyBundledSongs() {
		// Copies the app's "mfx" assets into the song folder.
		FileUtil.copyAssets(RuntimeEnvironment.getApplication(), "mfx", "/sdcard/leda/");
	}

	protected static File write(File pFile, String pText) throws IOException {
		// Makes the song's folder first, so an info.le can be written into a new one.
		pFile.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(pFile)) {
			out.write(pText.getBytes("UTF-8"));
		}
		return pFile;
	}

	private static void delete(File pFile) {
		// This is null for a plain file or a missing path, which ends the recursion.
		File[] files = pFile.listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
			}
		}
		pFile.delete();
	}

	/** Holds the game's background work until the test runs it, as if it took that long. */
	protected static List<Runnable> holdBackground() {
		List<Runnable> background = new ArrayList<>();
		// Replaces the executor set in setUpSongs; each held task runs only when the test takes it
		// from the list.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		return background;
	}

	protected static void run(long pMillis) {
		// Moves the main looper's clock on by pMillis, running everything that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMillis));
	}

	/** A finger down and up on the game view at a point of the 800x480 camera, then the engine's next tick. */
	protected static void tap(Activity pActivity, float pX, float pY) {
		View gameView = ((ViewGroup) pActivity.findViewById(android.R.id.content)).getChildAt(0);
		gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pX, pY, 0));
		gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pX, pY, 0));
		run(40);
	}

	/** A finger down and up on a view. */
	protected static void press(View pView) {
		// (1, 1) lies inside any view of at least 2x2 pixels.
		pView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		pView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		run(10);
	}

	protected static String nextStarted(Activity pActivity) {
		Intent intent = shadowOf(pActivity).getNextStartedActivity();
		// Null when nothing was started; each call takes one intent off the queue.
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	/** The views of pType under pView, depth first. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> List<T> find(View pView, Class<T> pType) {
		List<T> found = new ArrayList<>();
		if (pType.isInstance(pView)) {
			// The view itself comes first, then its children in order.
			found.add((T) pView);
		}
		if (pView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) pView).getChildAt(i), pType));
			}
		}
		return found;
	}

	/** SelectMusic with the panel of the centred song open: its difficulty rows follow the group line and the rank button. */
	protected static ViewGroup openPanel(SelectMusic pSelect) {
		Gallery gallery = find(pSelect.getWindow().getDecorView(), Gallery.class).get(0);
		View cover = gallery.getSelectedView();
		assertNotNull(cover);
		// Clicking the selected cover opens its panel.
		gallery.performItemClick(cover, gallery.getSelectedItemPosition(), gallery.getSelectedItemId());
		run(10);
		return (ViewGroup) ((ViewGroup) cover).getChildAt(0);
	}

	/** Chooses difficulty row pRow of the centred song and presses Play: the intent that starts the game. */
	protected static Intent choose(int pRow) {
		SelectMusic select = Robolectric.buildActivity(SelectMusic.class).setup().get();
		ViewGroup panel = openPanel(select);
		// Focus picks the difficulty, and Play is the panel's last child.
		panel.getChildAt(2 + pRow).requestFocus();
		press(panel.getChildAt(panel.getChildCount() - 1));
		return shadowOf(select).getNextStartedActivity();
	}
}
