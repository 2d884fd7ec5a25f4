/* Stand-in for AndEngine's IModifier: a change over time, with listeners told when it starts and finishes. */
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {

	void reset();

	boolean isFinished();

	void addModifierListener(IModifierListener<T> pModifierListener);

	public interface IModifierListener<T> {

		void onModifierStarted(IModifier<T> pModifier, T pItem);

		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
