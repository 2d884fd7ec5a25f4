/*
 * Pairs background work with a follow-up step run after that work finishes.
 */
package cn.syvevel.leda.scene;

public interface IAsyncCallback {

	void workToDo();

	void onComplete();
}
