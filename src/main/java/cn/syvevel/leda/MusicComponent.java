/*
 * Serializable description of one song: asset names, metadata, timing and scroll settings.
 */
package cn.syvevel.leda;

import java.io.Serializable;
import java.util.List;

public class MusicComponent implements Serializable {
	/**
	 * A fixed serial id keeps serialized instances readable across builds of this class.
	 */
	private static final long serialVersionUID = 3187625898000644107L;

	public String folder;
	
	public int[] level;
	
	public String wave;
	public List<String> content;
	public String backPanel;
	public String frontPanel;
	public String loading;
	public String backHeader;
	public String name;
	public String groupName;
	public float bpm;
	public float offset;
	public final float measureSpeed = 4;// 每个小节的移动时间(秒)
	public boolean local;
	public String url;
	public String rank;
	public String length;
	
	public final int score = 200;
	
	public float scrollSpeed = 300f;
	
}
