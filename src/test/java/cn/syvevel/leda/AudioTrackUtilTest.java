/*
 * Checks that calling play twice on the shared AudioTrackUtil, fed a 64-byte stream, completes
 * without an exception.
 */
package cn.syvevel.leda;

import cn.syvevel.leda.util.AudioTrackUtil;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class AudioTrackUtilTest extends LedaTestCase {

	@Test
	public void aTrackPlaysAgain() {
		AudioTrackUtil track = AudioTrackUtil.getInstance();
		track.setStream(new ByteArrayInputStream(new byte[64]));
		track.play();
		track.play();
	}
}
