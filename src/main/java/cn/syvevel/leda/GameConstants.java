/*
 * Shared constants for a landscape game of 800x480 pixels at 30 frames per second: layer indices,
 * hit and miss rectangles, rank-server request templates built from a system property, a font size
 * and download settings. Classes gain them by implementing the interface.
 */
package cn.syvevel.leda;

import org.anddev.andengine.entity.primitive.Rectangle;

public interface GameConstants {
	public static final int GAME_WIDTH = 800;
	public static final int GAME_HEIGHT = 480;
	/**
	 * A right shift by one halves each size, so 800 gives 400 and 480 gives 240.
	 */
	public static final int GAME_WIDTH_HALF = GAME_WIDTH >> 1;
	public static final int GAME_HEIGHT_HALF = GAME_HEIGHT >> 1;
	public static final int FPS = 30;
	
	public static final int MAIN_LAYER_BG = 0;
	public static final int MAIN_LAYER_EFFECT = 1;
	public static final int MAIN_LAYER_HIT = 2;
	public static final int MAIN_LAYER_DISPLAY = 3;
	/**
	 * The layer indices run 0 to 3, so this count is one past the last index.
	 */
	public static final int MAIN_LAYER_COUNT = 4;
	
	public static final short FLAG_MESSAGE_CLIENT_LOGIN = 0x01;
	
	public static final Rectangle rectHit = new Rectangle(125,60, 64, 64);
	public static final Rectangle rectMiss = new Rectangle(0,60, 44, 64);
	
	//url: the rank server's host and port come from the setting leda.server
	public static final String SERVER = System.getProperty("leda.server", "203.0.113.10:8080");
	public static final String GetRank = "http://" + SERVER + "/LedaServer/getrank?page=%d";
	/**
	 * HistoryBase fills this template with a URL-encoded name and then five integers, in the order
	 * score, accuracy, combo, miss, judge.
	 */
	public static final String AddRank = "http://" + SERVER + "/LedaServer/addrank?name=%s&score=%d&accuracy=%d&combo=%d&miss=%d&judge=%d";
	
	public static final int DEFAULT_FONT_SIZE = 16;
	
	public static final String MUSIC_ZIP = "https://files.leda-music.example/music.zip?download&psid=1";
	public static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
}
