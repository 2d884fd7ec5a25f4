/*
 * Starts the Leda menu activity and checks its StartMain scene: the song folder gets filled, four
 * buttons land on the HUD, and the menu music follows pause and resume. startLeda keeps the
 * activity controller in a field so that a test can pause and resume that same activity. menuMusic
 * reads StartMain's private music field by reflection from whichever scene is current, so it is
 * called again after a resume.
 */
package cn.syvevel.leda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import cn.syvevel.leda.scene.StartMain;

import java.io.File;
import java.lang.reflect.Field;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class LedaTest extends LedaTestCase {

	private ActivityController<Leda> mController;

	private Leda startLeda() {
		mController = Robolectric.buildActivity(Leda.class).setup();
		// the panda, then the four buttons slide in on the HUD
		run(2500);
		return mController.get();
	}

	private static Music menuMusic(Leda pLeda) throws Exception {
		Field music = StartMain.class.getDeclaredField("music");
		music.setAccessible(true);
		return (Music) music.get(pLeda.getEngine().getScene());
	}

	@Test
	public void startShowsTheMenuAndPauseStopsItsMusic() throws Exception {
		Leda leda = startLeda();
		assertTrue(leda.getEngine().getScene() instanceof StartMain);
		assertTrue(new File(SONGS, "jungle bells/info.le").exists());
		HUD hud = leda.mCamera.getHUD();
		assertEquals(4, hud.getChildCount());
		// After 2.5 s the first button rests at x 146 and the last at x 527.
		assertEquals(146, hud.getChild(0).getX(), 0);
		assertEquals(527, hud.getChild(3).getX(), 0);
		Music music = menuMusic(leda);
		assertTrue(music.isPlaying());

		mController.pause();
		assertFalse(music.isPlaying());
		mController.resume();
		run(2500);
		// Resuming builds a new HUD holding four buttons, and the music of the current scene plays
		// again.
		assertNotSame(hud, leda.mCamera.getHUD());
		assertEquals(4, leda.mCamera.getHUD().getChildCount());
		assertTrue(menuMusic(leda).isPlaying());
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		Leda leda = startLeda();
		// Camera points of History, Play, Ranking and More; More starts no activity and logs
		// showOffers under the AppConnect tag.
		tap(leda, 200, 400);
		assertEquals(".HistoryBase", nextStarted(leda));
		tap(leda, 460, 340);
		assertEquals(".SelectMusic", nextStarted(leda));
		tap(leda, 700, 400);
		assertEquals(".RankBase", nextStarted(leda));
		tap(leda, 460, 460);
		assertEquals(null, nextStarted(leda));
		assertEquals("showOffers", ShadowLog.getLogsForTag("AppConnect").get(0).msg);
	}
}
