/* Stand-in for AndEngine's SoundFactory: keeps the asset base path; no sound is loaded. */
package org.anddev.andengine.audio.sound;

public class SoundFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}
}
