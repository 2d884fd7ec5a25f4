/* Stand-in for AndEngine's MusicFactory: a music for a readable file, kept by the music manager. */
package org.anddev.andengine.audio.music;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MusicFactory {

	public static Music createMusicFromFile(final MusicManager pMusicManager, final File pFile) throws IOException {
		if (!pFile.canRead()) {
			throw new FileNotFoundException(pFile.getPath());
		}
		final Music music = new Music();
		pMusicManager.add(music);
		return music;
	}
}
