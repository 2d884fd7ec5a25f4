/* Stand-in for AndEngine's Text: a shape as wide as its text measured in its font. */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.font.Font;

public class Text extends RectangularShape {

	private final Font mFont;
	private String mText;

	public Text(final float pX, final float pY, final Font pFont, final String pText) {
		// AndEngine counts lines; this stays one line high.
		super(pX, pY, 0, pFont.getLineHeight());
		mFont = pFont;
		updateText(pText);
	}

	public String getText() {
		return mText;
	}

	protected void updateText(final String pText) {
		mText = pText;
		mWidth = mFont.getStringWidth(pText);
	}
}
