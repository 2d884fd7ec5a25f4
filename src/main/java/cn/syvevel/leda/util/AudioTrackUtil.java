/*
 * Streams raw 16-bit stereo 44.1 kHz PCM from one shared InputStream into an AudioTrack in
 * streaming mode. Callers get the lazily built single instance and set the stream, then call play,
 * which rewinds the stream and runs the copy loop on a new thread.
 */
package cn.syvevel.leda.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.IOException;
import java.io.InputStream;

public class AudioTrackUtil extends Thread {
	private InputStream stream;
	private int minBufSize;
	private AudioTrack audioTrack;
	private static AudioTrackUtil audioTrackUtil;

	public static AudioTrackUtil getInstance() {
		if (audioTrackUtil == null) {
			audioTrackUtil = new AudioTrackUtil();
			// The read buffer uses the smallest size the platform accepts for this format.
			audioTrackUtil.minBufSize = AudioTrack.getMinBufferSize(44100,
					AudioFormat.CHANNEL_CONFIGURATION_STEREO,
					AudioFormat.ENCODING_PCM_16BIT);
			audioTrackUtil.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, audioTrackUtil.minBufSize,
					AudioTrack.MODE_STREAM);
		}
		return audioTrackUtil;
	}

	public void setStream(InputStream stream) {
		audioTrackUtil.stream = stream;

	}

	@Override
	public void run() {
		audioTrack.play();
		byte[] buffer = new byte[minBufSize];
		int loadLen = 0;
		try {
			// Each chunk is written as soon as it is read, until end of stream; then playback
			// stops and the stream is closed.
			while ((loadLen = audioTrackUtil.stream.read(buffer)) != -1) {
				audioTrackUtil.audioTrack.write(buffer, 0, loadLen);
				audioTrackUtil.audioTrack.flush();
			}
			audioTrackUtil.audioTrack.stop();
			audioTrackUtil.stream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public void play() {
		try {
			audioTrackUtil.stream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// a thread starts once: each play runs the track on a new one
		new Thread(audioTrackUtil).start();
	}
}
