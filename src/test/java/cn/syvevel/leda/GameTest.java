/*
 * Plays songs in the game activity under Robolectric by advancing the main looper's clock and
 * tapping fixed points of the 800x480 camera, then reads the intent that opens the results. A song
 * is chosen through SelectMusic by choose, and the bundled song's chart is overwritten where a
 * test needs known notes. tapInHitZone waits in 33 ms steps for the first arrow of a given type to
 * reach the hit zone, taps, and returns the points the test expects for that distance. The scoring
 * checks add those returned points up.
 */
package cn.syvevel.leda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.syvevel.leda.scene.Main;
import cn.syvevel.leda.scene.widget.Rhythm;

import java.io.File;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class GameTest extends LedaTestCase {

	/**
	 * Camera points of the up and right keys, the pause button, and the pause menu's back, start
	 * and replay buttons.
	 */
	private static final float[] UP = { 640, 200 }, RIGHT = { 760, 330 }, PAUSE = { 780, 30 }, BACK = { 260, 270 }, START = { 400, 260 }, REPLAY = { 580, 270 };

	private static LedaBase start(Intent pPlay) {
		return Robolectric.buildActivity(LedaBase.class, pPlay).setup().get();
	}

	/**
	 * Child 2 of the Main scene holds the moving arrows, and the tests take its first child as the
	 * leading arrow.
	 */
	private static IEntity arrows(LedaBase pGame) {
		return ((Main) pGame.getEngine().getScene()).getChild(2);
	}

	private static void tap(LedaBase pGame, float[] pPoint) {
		tap(pGame, pPoint[0], pPoint[1]);
	}

	/** Runs the game until the first arrow is one of pType in the hit zone, then taps pKey: the points that distance earns. */
	private static int tapInHitZone(LedaBase pGame, int pType, float[] pKey) {
		// At most 300 steps of 33 ms, about 10 s of game time, before the test fails.
		for (int i = 0; i < 300; i++) {
			if (arrows(pGame).getChildCount() > 0) {
				Rhythm first = (Rhythm) arrows(pGame).getFirstChild();
				float x = first.getX();
				// A tap is sent only once the arrow has come down to x 130 or less.
				if (first.getType() == pType && x <= 130) {
					tap(pGame, pKey);
					// Points fall in a straight line from 100 at x 125 to 0 at 64 px away; for
					// example x 109 gives |1 − 16/64| × 100 = 75.
					return (int) (Math.abs(1 - Math.abs(x - 125f) / 64) * 100);
				}
			}
			run(33);
		}
		fail("no arrow of type " + pType);
		return 0;
	}

	private static Intent runToTheEnd(LedaBase pGame) {
		// Up to 120 half-second steps, a minute of game time, for the results activity to be
		// started.
		for (int i = 0; i < 120; i++) {
			Intent next = shadowOf(pGame).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			run(500);
		}
		fail("the song does not end");
		return null;
	}

	@Test
	public void aSongPlayedToItsEndScoresTheTaps() throws Exception {
		copyBundledSongs();
		// The new chart gives difficulty 2 six notes: arrows 1 to 4, then a long note of type 5
		// followed by its length 2, which also counts as a note.
		write(new File(SONGS, "jungle bells/info.le"), "Short\nLeda\n0:10\n2\n1\n120\nJingle Bells.mp3\nhttp://" + SERVER + "/x.mp3\n#START 2\n1234,\n5200,\n#END\n");
		LedaBase game = start(choose(0));
		assertTrue(ShadowLog.getLogsForTag("AndEngine").isEmpty());

		int up = tapInHitZone(game, 1, UP);
		tapInHitZone(game, 2, UP); // the wrong key: a miss
		// the left arrow passes the hit zone untouched: a miss
		int right = tapInHitZone(game, 4, RIGHT);
		int longUp = tapInHitZone(game, 5, UP);
		tap(game, UP); // a long note is taken once
		Intent result = runToTheEnd(game);

		assertEquals(".ScoreBase", result.getComponent().getShortClassName());
		// Each hit earns its distance points plus 20, and the long note earns 20 more for its
		// length; the two misses earn nothing.
		assertEquals(up + 20 + right + 20 + longUp + 2 * 20, result.getLongExtra("score", -1));
		// six notes, a long one's length among them
		assertEquals((6 - 2) * 100 / 6, result.getIntExtra("accuracy", -1));
		// The right and the long-up hits come in a row after the two misses.
		assertEquals(2, result.getIntExtra("combo", -1));
		assertEquals(2, result.getIntExtra("miss", -1));
		// The distance points are summed and divided over all six notes with integer division.
		assertEquals((up + right + longUp) / 6, result.getIntExtra("judge", -1));
		assertEquals(2, result.getIntExtra("def", -1));
	}

	@Test
	public void aComboOfThirtyBringsOutTheFirstDancer() throws Exception {
		copyBundledSongs();
		// Seven measures of four up arrows and one of two make 30 up arrows.
		write(new File(SONGS, "jungle bells/info.le"), "Combo\nLeda\n0:30\n2\n1\n120\nJingle Bells.mp3\nhttp://" + SERVER + "/x.mp3\n#START 2\n"
				+ "1111,\n".repeat(7) + "11,\n#END\n");
		LedaBase game = start(choose(0));
		IEntity keysLayer = ((Main) game.getEngine().getScene()).getChild(3);
		// Twenty-nine hits stay one short of the combo that shows the first dancer; the thirtieth
		// shows child 0 of scene layer 3 a second later, while child 1 stays hidden.
		for (int i = 0; i < 29; i++) {
			tapInHitZone(game, 1, UP);
		}
		assertFalse(((Entity) keysLayer.getChild(0)).isVisible());
		tapInHitZone(game, 1, UP);
		run(1000);
		assertTrue(((Entity) keysLayer.getChild(0)).isVisible());
		assertFalse(((Entity) keysLayer.getChild(1)).isVisible());
	}

	@Test
	public void theBundledSongPlaysEachDifficultyToTheResults() {
		copyBundledSongs();
		for (int row = 0; row < 3; row++) {
			Intent result = runToTheEnd(start(choose(row)));
			assertEquals(".ScoreBase", result.getComponent().getShortClassName());
			// Rows 0 to 2 start the game with def 1 to 3.
			assertEquals(row + 1, result.getIntExtra("def", 0));
		}
		assertTrue(ShadowLog.getLogsForTag("AndEngine").isEmpty());
	}

	@Test
	public void pauseStandsTheGameStillUntilTheCountAndItsMenuLeaves() {
		copyBundledSongs();
		Intent play = choose(0);
		LedaBase game = start(play);
		// Waits until an arrow exists, so there is one to watch through the pause.
		while (arrows(game).getChildCount() == 0) {
			run(33);
		}
		IEntity arrow = arrows(game).getFirstChild();
		tap(game, PAUSE);
		float x = arrow.getX();
		tap(game, START);
		// At 3.5 s after Start the arrow still has not moved; one more second and it has, so play
		// resumes only after a delay between 3.5 and 4.5 s.
		run(3500);
		assertEquals(x, arrow.getX(), 0);
		run(1000);
		assertNotEquals(x, arrow.getX(), 0);

		tap(game, PAUSE);
		tap(game, REPLAY);
		Intent replay = shadowOf(game).getNextStartedActivity();
		assertEquals(".LedaBase", replay.getComponent().getShortClassName());
		assertEquals(play.getSerializableExtra("music"), replay.getSerializableExtra("music"));
		// The paused game finishes as the replay starts with the same music.
		assertTrue(game.isFinishing());

		game = start(replay);
		tap(game, PAUSE);
		// Back in the pause menu leads to SelectMusic.
		tap(game, BACK);
		assertEquals(".SelectMusic", nextStarted(game));
	}
}
