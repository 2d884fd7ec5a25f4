// Stand-in for the WAPS SDK's points callback (com.waps.UpdatePointsNotifier).
package com.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
