/*
 * Button with two background images. In hold mode, switchStatus toggles between them; otherwise a
 * press shows the second image, and release restores the first and fires the click listener.
 */
package cn.syvevel.leda.scene.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Button;

public class SwitchButton extends Button {

	private boolean switchStatus = false;
	private int res1;
	private int res2;
	private boolean hold;
	private IClickListener clickListener;

	public SwitchButton(Context context, int res1, int res2,
			boolean hold) {
		super(context);
		this.res1 = res1;
		this.res2 = res2;
		this.hold = hold;
		this.setBackgroundResource(res1);
	}

	public void switchStatus() {
		// Outside hold mode this does nothing.
		if (hold) {
			this.switchStatus = !this.switchStatus;
			if (switchStatus) {
				setBackgroundResource(res2);
			} else {
				setBackgroundResource(res1);
			}
		}
	}

	public void setClickListener(IClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!hold) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setBackgroundResource(res2);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				setBackgroundResource(res1);
				if (clickListener != null) {
					clickListener.click();
				}
			}
		}
		// Touches still reach the normal Button handling in both modes.
		return super.dispatchTouchEvent(event);
	}

}
