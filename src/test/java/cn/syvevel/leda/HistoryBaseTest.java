/*
 * Checks HistoryBase against a LedaServer serving an empty folder. Results stored under the
 * history key of the leda preferences are listed, and the selected one is posted to the ranking.
 * holdBackground keeps each background task until the test runs it: first the history load, then
 * the post, so the server can be read before and after the post.
 */
package cn.syvevel.leda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import cn.syvevel.leda.scene.widget.SwitchButton;
import cn.syvevel.leda.util.HttpUtil;

import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HistoryBaseTest extends LedaTestCase {

	@Test
	public void historyListsTheResultsAndPostsTheSelectedOne() throws Exception {
		// The server starts empty, so the first result posted can only be rank 1.
		startServer(Files.createTempDirectory("served").toFile());
		// two results as ScoreBase saves them
		RuntimeEnvironment.getApplication().getSharedPreferences("leda", Context.MODE_PRIVATE).edit().putString("history",
				"[{\"name\":\"a.png\",\"score\":300,\"accuracy\":\"50%\",\"combo\":3,\"miss\":4,\"judge\":\"40%\"},"
				+ "{\"name\":\"b.png\",\"score\":700,\"accuracy\":\"90%\",\"combo\":9,\"miss\":1,\"judge\":\"85%\"}]").commit();
		// Tasks join the held list in the order they start, so index 0 is always the oldest one
		// still waiting.
		List<Runnable> background = holdBackground();
		HistoryBase history = Robolectric.buildActivity(HistoryBase.class).setup().get();
		// The first held task loads the history into the list.
		background.remove(0).run();
		run(10);
		ListView list = find(history.getWindow().getDecorView(), ListView.class).get(0);
		assertEquals(2, list.getCount());

		// Selects the second result, b.png with a score of 700.
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The first SwitchButton opens the name dialog, whose own first SwitchButton sends the
		// post with the name left empty; the server records that as user, as checked below.
		find(history.getWindow().getDecorView(), SwitchButton.class).get(0).performClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SwitchButton.class).get(0).performClick();
		run(10);
		// the post is sent in the background, not from the click
		assertEquals(0, HttpUtil.getRankJsonArray(String.format(GameConstants.GetRank, 10)).length());
		background.remove(0).run();
		run(10);
		assertEquals("You get the Rank 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JSONArray posted = HttpUtil.getRankJsonArray(String.format(GameConstants.GetRank, 10));
		assertEquals(1, posted.length());
		assertEquals("user", posted.getJSONObject(0).getString("name"));
		assertEquals(700, posted.getJSONObject(0).getInt("score"));
		// The stored percent strings 90% and 85% arrive at the server as the numbers 90 and 85.
		assertEquals(90, posted.getJSONObject(0).getInt("accuracy"));
		assertEquals(85, posted.getJSONObject(0).getInt("judge"));
	}

	@Test
	public void withNoHistoryNothingIsPosted() throws Exception {
		startServer(Files.createTempDirectory("served").toFile());
		HistoryBase history = Robolectric.buildActivity(HistoryBase.class).setup().get();
		run(10);
		find(history.getWindow().getDecorView(), SwitchButton.class).get(0).performClick();
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		find(nameDialog.getWindow().getDecorView(), SwitchButton.class).get(0).performClick();
		run(10);
		// With no result to post, the name dialog stays open and the server stays empty.
		assertTrue(nameDialog.isShowing());
		assertEquals(0, HttpUtil.getRankJsonArray(String.format(GameConstants.GetRank, 10)).length());
	}
}
