package cn.syvevel.leda.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.IOException;
import java.io.InputStream;

public class AudioTrackUtil extends Thread {
	private InputStream STREAM;
	private int iMinBufSize;
	private AudioTrack audioTrack;
	private static AudioTrackUtil audioTrackUtil;

	public static AudioTrackUtil getInstance() {
		if (audioTrackUtil == null) {
			audioTrackUtil = new AudioTrackUtil();
			audioTrackUtil.iMinBufSize = AudioTrack.getMinBufferSize(44100,
					AudioFormat.CHANNEL_CONFIGURATION_STEREO,
					AudioFormat.ENCODING_PCM_16BIT);
			audioTrackUtil.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, audioTrackUtil.iMinBufSize,
					AudioTrack.MODE_STREAM);
		}
		return audioTrackUtil;
	}

	public void setStream(InputStream STREAM) {
		audioTrackUtil.STREAM = STREAM;

	}

	@Override
	public void run() {
		audioTrack.play();
		byte[] buffer = new byte[iMinBufSize];
		int iLoadLen = 0;
		try {
			while ((iLoadLen = audioTrackUtil.STREAM.read(buffer)) != -1) {
				audioTrackUtil.audioTrack.write(buffer, 0, iLoadLen);
				audioTrackUtil.audioTrack.flush();
			}
			audioTrackUtil.audioTrack.stop();
			audioTrackUtil.STREAM.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public void play() {
		try {
			audioTrackUtil.STREAM.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// a thread starts once: each play runs the track on a new one
		new Thread(audioTrackUtil).start();
	}
}
