/* Stand-in for AndEngine's FontManager: keeps the fonts it is given. */
package org.anddev.andengine.opengl.font;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FontManager {

	private final List<Font> mFonts = new ArrayList<Font>();

	public void loadFonts(final Font... pFonts) {
		Collections.addAll(mFonts, pFonts);
	}
}
