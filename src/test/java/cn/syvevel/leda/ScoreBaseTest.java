/*
 * Opens ScoreBase with a fixed result plus the extras of a real play intent from choose, as Main
 * hands them on. The tests then check the grade badge, the saved history and the three buttons.
 * assertGrade reads the private scoreRegions array by reflection and checks that the badge
 * sprite's texture region is the very entry at pIndex.
 */
package cn.syvevel.leda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;

import org.anddev.andengine.entity.sprite.Sprite;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScoreBaseTest extends LedaTestCase {

	/** The results of the song pPlay started, as Main hands them on. */
	private static ScoreBase results(Intent pPlay, int pAccuracy) {
		Intent result = new Intent(RuntimeEnvironment.getApplication(), ScoreBase.class);
		result.putExtra("score", 1234L).putExtra("accuracy", pAccuracy).putExtra("combo", 12).putExtra("miss", 3).putExtra("judge", 77);
		// Copies the play intent's extras so that the replay can carry def on.
		result.putExtras(pPlay);
		ScoreBase score = Robolectric.buildActivity(ScoreBase.class, result).setup().get();
		// Gives the scene 100 ms of the clock to be built.
		run(100);
		return score;
	}

	/** Whether the badge shown is grade pIndex (0 is a, 4 is e). */
	private static void assertGrade(String pMessage, int pIndex, ScoreBase pScore) throws Exception {
		Field regions = ScoreBase.class.getDeclaredField("scoreRegions");
		regions.setAccessible(true);
		// Child 3 of the scene is the grade badge.
		Sprite badge = (Sprite) pScore.getEngine().getScene().getChild(3);
		assertSame(pMessage, ((Object[]) regions.get(pScore))[pIndex], badge.getTextureRegion());
	}

	@Test
	public void resultsShowTheGradeAddTheHistoryAndLeadOn() throws Exception {
		copyBundledSongs();
		Intent play = choose(0);
		ScoreBase score = results(play, 85);
		assertGrade("85 %", 0, score);
		JSONArray history = new JSONArray(score.getSharedPreferences("leda", Context.MODE_PRIVATE).getString("history", ""));
		JSONObject saved = history.getJSONObject(0);
		// The history entry is named by the rank.png path in the song's folder.
		assertEquals(SONGS + "/jungle bells/rank.png", saved.getString("name"));
		assertEquals(1234, saved.getLong("score"));
		assertEquals("85%", saved.getString("accuracy"));
		assertEquals("77%", saved.getString("judge"));

		// Camera points of Rank, which passes the score on, then SelectMusic and Replay.
		tap(score, 750, 60);
		Intent rank = shadowOf(score).getNextStartedActivity();
		assertEquals(".RankBase", rank.getComponent().getShortClassName());
		assertEquals(1234, rank.getLongExtra("score", 0));
		tap(score, 500, 420);
		assertEquals(".SelectMusic", nextStarted(score));
		tap(score, 700, 420);
		Intent replay = shadowOf(score).getNextStartedActivity();
		assertEquals(".LedaBase", replay.getComponent().getShortClassName());
		assertEquals(play.getIntExtra("def", -1), replay.getIntExtra("def", -2));
	}

	@Test
	public void theGradeRisesEveryTwentyPercent() throws Exception {
		copyBundledSongs();
		Intent play = choose(0);
		// Pairs of accuracy and expected badge index at the edges: 19 still gets 4 and 20 gets 3,
		// 59 gets 2 and 60 gets 1, and 80 and 100 both get 0.
		int[][] grades = { { 0, 4 }, { 19, 4 }, { 20, 3 }, { 59, 2 }, { 60, 1 }, { 80, 0 }, { 100, 0 } };
		for (int[] grade : grades) {
			assertGrade(grade[0] + " %", grade[1], results(play, grade[0]));
		}
	}
}
