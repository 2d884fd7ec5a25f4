/* Stand-in for AndEngine's MusicManager: keeps the engine's musics; releasing stops them. */
package org.anddev.andengine.audio.music;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicManager {

	private final List<Music> mMusics = new CopyOnWriteArrayList<Music>();

	void add(final Music pMusic) {
		mMusics.add(pMusic);
	}

	public void releaseAll() {
		for (final Music music : mMusics) {
			music.pause();
		}
		mMusics.clear();
	}
}
