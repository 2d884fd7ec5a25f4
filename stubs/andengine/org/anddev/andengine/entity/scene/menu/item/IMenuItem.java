/* Stand-in for AndEngine's IMenuItem: a touchable shape with an id. */
package org.anddev.andengine.entity.scene.menu.item;

import org.anddev.andengine.entity.shape.IShape;

public interface IMenuItem extends IShape {

	int getID();
}
