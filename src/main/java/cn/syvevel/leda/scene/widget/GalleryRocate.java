/*
 * A Gallery subclass that only passes its context to Gallery's constructor.
 */
package cn.syvevel.leda.scene.widget;

import android.content.Context;
import android.widget.Gallery;

// SelectMusic's cover gallery
public class GalleryRocate extends Gallery {

	public GalleryRocate(Context context) {
		super(context);
	}
}
