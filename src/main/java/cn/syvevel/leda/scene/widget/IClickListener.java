/*
 * Callback that SwitchButton invokes when a momentary press is released.
 */
package cn.syvevel.leda.scene.widget;

public interface IClickListener {
    public void click();
}
