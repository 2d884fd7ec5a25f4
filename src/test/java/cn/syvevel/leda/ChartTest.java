/*
 * Writes a chart with two difficulty blocks, loads block 2 through FileUtil, then runs Main's
 * private conversionBody by reflection and reads its private bodyList and totalCount. Each
 * expected row gives a note's delay in seconds, its type and its speed.
 */
package cn.syvevel.leda;

import static org.junit.Assert.assertEquals;

import cn.syvevel.leda.music.Body;
import cn.syvevel.leda.scene.Main;
import cn.syvevel.leda.util.FileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;

public class ChartTest extends LedaTestCase {

	@Test
	public void aChartBecomesTimedNotes() throws Exception {
		// Only block 2 is loaded; it carries the 0.5 offset, a comment line, a tempo change to 60,
		// a 3/4 measure, a scroll of 2 and gogo markers around its second measure.
		write(new File(SONGS, "chart/info.le"), "Chart\nLeda\n0:30\n1,2\n3\n120\nchart.mp3\nhttp://" + SERVER + "/chart.mp3\n"
				+ "#START 1\n1111,\n#END\n"
				+ "#START 2 0.5\n// a comment\n#BPMCHANGE 60\n10,\n#MEASURE 3/4\n#SCROLL 2\n#GOGOSTART\n5300,\n#GOGOEND\n#END\n");
		MusicComponent song = new MusicComponent();
		song.folder = SONGS + "/chart";
		song.bpm = 120;
		// The chart's BPMCHANGE 60 governs the delays, not the 120 set on the song.
		FileUtil.loadLeFileByDef(song, 2);
		assertEquals(0.5f, song.offset, 0);

		// Main is built with nulls because only the conversion is exercised; it is reached by
		// reflection because conversionBody is private.
		Main main = new Main(null, null);
		Method conversionBody = Main.class.getDeclaredMethod("conversionBody", MusicComponent.class);
		conversionBody.setAccessible(true);
		conversionBody.invoke(main, song);
		Field bodyList = Main.class.getDeclaredField("bodyList");
		bodyList.setAccessible(true);
		Field totalCount = Main.class.getDeclaredField("totalCount");
		totalCount.setAccessible(true);

		// a measure lasts four beats at 60 BPM, then three at double speed
		float[][] expected = { { 2, 1, 300 }, { 2, 0, 300 }, { 0.75f, 5, 600 }, { 0.75f, 3, 600 }, { 0.75f, 0, 600 }, { 0.75f, 0, 600 } };
		// Worked through: at 60 BPM a beat is 1 s, so the measure "10," spans 4 s over 2 notes,
		// giving 2 s each; the 3/4 measure "5300," spans 3 s over 4 notes, giving 0.75 s each, and
		// SCROLL 2 doubles the speed from 300 to 600.
		List<?> bodies = (List<?>) bodyList.get(main);
		assertEquals(expected.length, bodies.size());
		for (int i = 0; i < expected.length; i++) {
			Body body = (Body) bodies.get(i);
			assertEquals(expected[i][0], body.getDelay(), 0.0001);
			assertEquals((int) expected[i][1], body.getType());
			assertEquals(expected[i][2], body.getSpeed(), 0);
		}
		// the long note and its length count as notes
		assertEquals(3, totalCount.getInt(main));
	}
}
