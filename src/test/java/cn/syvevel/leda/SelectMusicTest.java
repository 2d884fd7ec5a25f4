/*
 * Robolectric tests of the song selection screen, checked through its view tree, the intent it
 * starts and the dialogs it shows. Each test first sets up the folder under SONGS: left empty,
 * filled with the bundled songs, or given a hand-written info file whose wave is fetched from a
 * local test server. It then builds SelectMusic, and most tests open the song panel and press its
 * last child. Views are picked by class and child index, so the tests depend on layout order. The
 * preview player is read from a private field, and points are given and read back through the
 * AppConnect instance.
 */
package cn.syvevel.leda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import cn.syvevel.leda.scene.widget.SwitchButton;

import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SelectMusicTest extends LedaTestCase {

	/**
	 * Trims every TextView's text so that padding around a label does not break the exact matches
	 * in containsAll.
	 */
	private static List<String> texts(View pView) {
		List<String> texts = new ArrayList<>();
		for (TextView view : find(pView, TextView.class)) {
			texts.add(view.getText().toString().trim());
		}
		return texts;
	}

	/**
	 * Reads the private mediaPlayer field by reflection, so renaming that field breaks the tests
	 * that use this helper.
	 */
	private static MediaPlayer preview(SelectMusic pSelect) throws Exception {
		Field preview = SelectMusic.class.getDeclaredField("mediaPlayer");
		preview.setAccessible(true);
		return (MediaPlayer) preview.get(pSelect);
	}

	@Test
	public void withoutTheSongFolderNoSongIsListed() {
		SelectMusic select = Robolectric.buildActivity(SelectMusic.class).setup().get();
		// No songs were copied, so the gallery has no entries.
		assertEquals(0, find(select.getWindow().getDecorView(), Gallery.class).get(0).getCount());
	}

	@Test
	public void songsAreListedAndPlayStartsTheFocusedDifficulty() {
		copyBundledSongs();
		SelectMusic select = Robolectric.buildActivity(SelectMusic.class).setup().get();
		View screen = select.getWindow().getDecorView();
		// The bundled songs give one gallery entry, whose labels are checked on the next line.
		assertEquals(1, find(screen, Gallery.class).get(0).getCount());
		assertTrue(texts(screen).containsAll(List.of("Jingle Bells", "James Lord Pierpont", "0:40")));
		// The console is the third child of the gallery's parent, and its fourth child must hold
		// exactly one view; reordering the layout breaks this.
		ViewGroup console = (ViewGroup) ((ViewGroup) find(screen, Gallery.class).get(0).getParent()).getChildAt(2);
		assertEquals(1, ((ViewGroup) console.getChildAt(3)).getChildCount());

		ViewGroup panel = openPanel(select);
		// Six children, counted as 2 + 3 + 1; the focus and press below use the same split.
		assertEquals(2 + 3 + 1, panel.getChildCount());
		// Index 4 is 2 + 2, the third view after the first two, and the play intent below must
		// carry def 3 for it.
		panel.getChildAt(2 + 2).requestFocus();
		// The last child is index 5, the one pressed to play.
		press(panel.getChildAt(panel.getChildCount() - 1));
		Intent play = shadowOf(select).getNextStartedActivity();
		assertEquals(".LedaBase", play.getComponent().getShortClassName());
		assertEquals(3, play.getIntExtra("def", 0));
		assertEquals("Jingle Bells", ((MusicComponent) play.getSerializableExtra("music")).name);
		assertTrue(select.isFinishing());
	}

	@Test
	public void backClosesThePanelThenTheScreenAndQuietStopsThePreview() throws Exception {
		copyBundledSongs();
		// Registers a 40000 ms duration, matching the "0:40" label, with no preparation delay, so
		// the preview can start playing during setup.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONGS + "/jungle bells/Jingle Bells.mp3"), new ShadowMediaPlayer.MediaInfo(40000, 0));
		ActivityController<SelectMusic> controller = Robolectric.buildActivity(SelectMusic.class).setup();
		SelectMusic select = controller.get();
		MediaPlayer player = preview(select);
		assertTrue(player.isPlaying());

		// Index 0 is taken as the back button and index 1 as the quiet button.
		List<SwitchButton> buttons = find(select.getWindow().getDecorView(), SwitchButton.class);
		SwitchButton back = buttons.get(0);
		SwitchButton quiet = buttons.get(1);
		ViewGroup panel = openPanel(select);
		// The first back only removes the panel from its parent; the second finishes the screen.
		back.performClick();
		assertEquals(null, panel.getParent());
		assertFalse(select.isFinishing());
		back.performClick();
		assertTrue(select.isFinishing());

		// Quiet still takes effect after the screen is finishing, and END means the player was
		// released.
		quiet.performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// quiet lasts when the screen comes back: the preview stays released
		controller.pause().stop().restart().start().resume();
		// The field is read again because the restart could have put a different player there.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview(select)).getState());
	}

	@Test
	public void downloadNeedsEightyPointsThenSavesTheWave() throws Exception {
		File served = Files.createTempDirectory("served").toFile();
		byte[] wave = "a wave to download".getBytes("UTF-8");
		Files.write(new File(served, "snow.mp3").toPath(), wave);
		startServer(served);
		// Only the info file is written and snow.mp3 is left out, so the panel's last child starts
		// a download.
		write(new File(SONGS, "snow/info.le"), "Snow\nLeda\n0:20\n2\n1\n120\nsnow.mp3\nhttp://" + SERVER + "/snow.mp3\n#START 2\n1010,\n#END\n");
		SelectMusic select = Robolectric.buildActivity(SelectMusic.class).setup().get();
		ViewGroup panel = openPanel(select);
		View download = panel.getChildAt(panel.getChildCount() - 1);

		press(download);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You have 0 points,download the music?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		run(10);
		// At 0 points the confirmed download is refused.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You do not have enough points"));

		// 80 points is exactly the price; after the download, getPoints must report 80 - 80 = 0.
		AppConnect.getInstance(select).awardPoints(80);
		press(download);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		run(10);
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls up to 500 times with 10 ms sleeps, about 5 s, until the download finishes and
		// closes the progress dialog.
		for (int i = 0; i < 500 && progress.isShowing(); i++) {
			Thread.sleep(10);
			run(10);
		}
		assertFalse(progress.isShowing());
		assertArrayEquals(wave, Files.readAllBytes(new File(SONGS, "snow/snow.mp3").toPath()));
		// A one-element array lets the listener write the total; -1 stays if getUpdatePoints is
		// never called.
		final int[] points = { -1 };
		AppConnect.getInstance(select).getPoints(new UpdatePointsNotifier() {
			@Override
			public void getUpdatePoints(String pCurrencyName, int pPointTotal) {
				points[0] = pPointTotal;
			}

			@Override
			public void getUpdatePointsFailed(String pError) {
			}
		});
		assertEquals(0, points[0]);
	}

	@Test
	public void aFailedDownloadLeavesNoWaveAndClosesTheScreen() throws Exception {
		// The served folder is empty, so the request for snow.mp3 fails.
		startServer(Files.createTempDirectory("served").toFile());
		write(new File(SONGS, "snow/info.le"), "Snow\nLeda\n0:20\n2\n1\n120\nsnow.mp3\nhttp://" + SERVER + "/snow.mp3\n#START 2\n1010,\n#END\n");
		SelectMusic select = Robolectric.buildActivity(SelectMusic.class).setup().get();
		ViewGroup panel = openPanel(select);
		// Points are given first so the failure comes from the download and not from the points
		// check.
		AppConnect.getInstance(select).awardPoints(80);
		press(panel.getChildAt(panel.getChildCount() - 1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		run(10);
		for (int i = 0; i < 500 && !select.isFinishing(); i++) {
			Thread.sleep(10);
			run(10);
		}
		assertTrue(select.isFinishing());
		// No partial snow.mp3 may be left behind after the failure.
		assertFalse(new File(SONGS, "snow/snow.mp3").exists());
	}
}
