// Stand-in for the WAPS SDK's ad and points service (com.waps.AppConnect): no offers, the player starts with 0 points.
package com.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	private static final String TAG = "AppConnect";
	private static final String CURRENCY = "points";
	private static AppConnect mInstance;

	private int mPoints;

	public static synchronized AppConnect getInstance(Context pContext) {
		if (mInstance == null) {
			mInstance = new AppConnect();
		}
		return mInstance;
	}

	@Override
	public void finalize() {
	}

	public void showOffers(Context pContext) {
		Log.i(TAG, "showOffers");
	}

	public synchronized void getPoints(UpdatePointsNotifier pNotifier) {
		pNotifier.getUpdatePoints(CURRENCY, mPoints);
	}

	public synchronized void spendPoints(int pPoints, UpdatePointsNotifier pNotifier) {
		if (pPoints > mPoints) {
			pNotifier.getUpdatePointsFailed("not enough points");
			return;
		}
		mPoints -= pPoints;
		pNotifier.getUpdatePoints(CURRENCY, mPoints);
	}

	/** For tests only: the game never calls it. */
	public synchronized void awardPoints(int pPoints) {
		mPoints += pPoints;
	}
}
