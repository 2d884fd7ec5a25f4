/*
 * Runs callbacks' workToDo in order on a background thread, then each onComplete on the UI thread.
 */
package cn.syvevel.leda.scene;

import android.os.AsyncTask;

public class AsyncTaskLoader extends AsyncTask<IAsyncCallback, Integer, Integer> {

	IAsyncCallback[] mParams;

	@Override
	protected Integer doInBackground(IAsyncCallback... params) {
		mParams = params;
		final int count = params.length;
		for (int i = 0; i < count; i++) {
			params[i].workToDo();

			// Measured before step i counts as done: four callbacks publish 0, 25, 50, 75.
			publishProgress((int) ((i / (float) count) * 100));
		}
		return count;
	}

	protected void onProgressUpdate(Integer... progress) {
	}

	protected void onPostExecute(Integer result) {
		for (int i = 0; i < result; i++) {
			mParams[i].onComplete();
		}
	}

}
