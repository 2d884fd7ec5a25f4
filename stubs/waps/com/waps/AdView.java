// Stand-in for the WAPS SDK's banner ad view (com.waps.AdView): shows nothing.
package com.waps;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView {
	public AdView(Context pContext, LinearLayout pLayout) {
	}

	public void DisplayAd(int pSeconds) {
	}
}
