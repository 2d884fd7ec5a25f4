/*
 * Runs RankBase against a LedaServer serving an empty folder, filling and reading it through
 * HttpUtil with the AddRank and GetRank address formats. The list loads ten entries, asks for ten
 * more when scrolled to its end and left idle, and shows each row as a map keyed by name, score
 * and accuracy. The result that started the activity is posted through the name dialog and a
 * background task that holdBackground keeps until the test runs it, so the server can be read both
 * before and after the post.
 */
package cn.syvevel.leda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.syvevel.leda.scene.widget.SwitchButton;
import cn.syvevel.leda.util.HttpUtil;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RankBaseTest extends LedaTestCase {

	private static int post(String pName, long pScore) {
		// The fixed 90, 10, 1 and 80 follow the same order as the accuracy, combo, miss and judge
		// extras ranking puts; the call returns the rank, or a value below 0 on failure.
		return HttpUtil.getRankToPost(String.format(GameConstants.AddRank, pName, pScore, 90, 10, 1, 80));
	}

	/** RankBase as ScoreBase's Rank button starts it, with the result of a song scoring pScore (none when 0). */
	private static RankBase ranking(long pScore) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankBase.class);
		// With 0 the intent carries no result, so there is nothing to post.
		if (pScore > 0) {
			intent.putExtra("score", pScore).putExtra("accuracy", 90).putExtra("combo", 10).putExtra("miss", 1).putExtra("judge", 80);
		}
		RankBase rank = Robolectric.buildActivity(RankBase.class, intent).setup().get();
		run(10);
		return rank;
	}

	private static ListView list(RankBase pRank) {
		return find(pRank.getWindow().getDecorView(), ListView.class).get(0);
	}

	private static Object shown(ListView pList, int pPosition, String pKey) {
		return ((Map<?, ?>) pList.getAdapter().getItem(pPosition)).get(pKey);
	}

	/** Scrolls the list to its end, where it asks for the next ten. */
	private static void scrollToTheEnd(ListView pList) {
		pList.setSelection(pList.getCount() - 1);
		run(10);
		// The idle scroll state is handed straight to the list's scroll listener, which is where
		// more entries are asked for.
		shadowOf(pList).getOnScrollListener().onScrollStateChanged(pList, OnScrollListener.SCROLL_STATE_IDLE);
		run(10);
	}

	/** Presses Post, then the name dialog's button with the name left empty: the dialog. */
	private static Dialog postWithoutName(RankBase pRank) {
		find(pRank.getWindow().getDecorView(), SwitchButton.class).get(0).performClick();
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		find(nameDialog.getWindow().getDecorView(), SwitchButton.class).get(0).performClick();
		run(10);
		return nameDialog;
	}

	@Test
	public void rankingListsTheBestLoadsTheNextTenAndPostsTheResult() throws Exception {
		startServer(Files.createTempDirectory("served").toFile());
		// Twelve players, p1 to p12, score 100 to 1200, so p12 leads.
		for (int i = 1; i <= 12; i++) {
			post("p" + i, i * 100);
		}
		List<Runnable> background = holdBackground();
		RankBase rank = ranking(550);
		ListView list = list(rank);
		// The first held task loads the first ten.
		background.remove(0).run();
		run(10);
		assertEquals(10, list.getCount());
		// Names are shown with their place in front, and scores are shown as strings.
		assertEquals("1.p12", shown(list, 0, "name"));
		assertEquals("1200", shown(list, 0, "score"));
		assertEquals("90%", shown(list, 0, "accuracy"));
		scrollToTheEnd(list);
		background.remove(0).run();
		// the window goes into touch mode while the next ten are on their way: the list lays itself out
		list.onTouchModeChanged(true);
		run(10);
		// The second page adds the last two, p2 and p1.
		assertEquals(12, list.getCount());
		assertEquals("12.p1", shown(list, 11, "name"));

		postWithoutName(rank);
		// the post is sent in the background, not from the click: still only two past the tenth
		assertEquals(2, HttpUtil.getRankJsonArray(String.format(GameConstants.GetRank, 20)).length());
		background.remove(0).run();
		run(10);
		// 550 lies between p5's 500 and p6's 600, so p6 to p12 are the seven above it and it
		// places 8th.
		assertEquals("You get the Rank 8", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JSONArray top = HttpUtil.getRankJsonArray(String.format(GameConstants.GetRank, 10));
		// Index 7 is eighth place in the top ten.
		assertEquals("user", top.getJSONObject(7).getString("name"));
		assertEquals(550, top.getJSONObject(7).getLong("score"));
	}

	@Test
	public void withoutAResultNothingIsPosted() throws Exception {
		startServer(Files.createTempDirectory("served").toFile());
		Dialog nameDialog = postWithoutName(ranking(0));
		assertTrue(nameDialog.isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, HttpUtil.getRankJsonArray(String.format(GameConstants.GetRank, 10)).length());
	}

	@Test
	public void loadingStopsWhereAnEntryOutranksTheLastShown() throws Exception {
		startServer(Files.createTempDirectory("served").toFile());
		// Three entries, all of which fit on the first page.
		post("a", 300);
		post("b", 200);
		post("c", 100);
		ListView list = list(ranking(0));
		assertEquals(3, list.getCount());
		for (int i = 0; i < 5; i++) {
			// Five scores of 1000 push a, b and c down, so the next page would open with an entry
			// that outranks c, the last one shown; loading stops there and the list keeps its
			// three.
			post("new", 1000);
		}
		scrollToTheEnd(list);
		assertEquals(3, list.getCount());
		assertEquals("3.c", shown(list, 2, "name"));
	}

	@Test
	public void withTheServerDownTheRankingIsEmpty() {
		// No server is started here, so the load finds nothing, the loading view is hidden, and a
		// post returns below 0.
		RankBase rank = ranking(550);
		assertEquals(0, list(rank).getCount());
		View loading = (View) find(rank.getWindow().getDecorView(), ProgressBar.class).get(0).getParent();
		assertEquals(View.GONE, loading.getVisibility());
		assertTrue(post("p", 1) < 0);
	}
}
