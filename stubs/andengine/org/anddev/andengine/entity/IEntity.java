/* Stand-in for AndEngine's IEntity: the members of an entity that the game and the engine call through this type. */
package org.anddev.andengine.entity;

public interface IEntity {

	float getX();

	float getY();

	void setPosition(float pX, float pY);

	void setAlpha(float pAlpha);

	void setRotation(float pRotation);

	float[] convertLocalToSceneCoordinates(float pX, float pY);

	IEntity getParent();

	void setParent(IEntity pEntity);

	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	IEntity getChild(int pIndex);

	IEntity getFirstChild();

	int getChildCount();

	void onUpdate(float pSecondsElapsed);
}
