/*
 * Fetches ranking text and song files over HTTP GET, with a connect and a read timeout of 5
 * seconds each. Every request goes through copy, which checks for a 200 status and streams the
 * body into an output stream. getString gathers that body as UTF-8 text for the two ranking calls,
 * and downloadFile writes it to the song's wave file on a new thread while moving a progress
 * dialog. Failures come back as values rather than exceptions: null for an unreadable ranking, -2
 * for a failed post, and a cancelled dialog for a failed download.
 */
package cn.syvevel.leda.util;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.syvevel.leda.MusicComponent;
import cn.syvevel.leda.scene.AsyncTaskLoader;
import cn.syvevel.leda.scene.IAsyncCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;

public class HttpUtil {
	/**
	 * Milliseconds, used for both the connect and the read timeout, so a server that stops
	 * answering ends a call with an IOException after about 5 s in either phase.
	 */
	private static final int TIMEOUT = 5000;

	public static JSONArray getRankJsonArray(String url) {
		try {
			// Callers must handle null, which covers both a network failure and a body that is not
			// a JSON array.
			return new JSONArray(getString(url));
		} catch (IOException | JSONException e) {
			return null;
		}
	}

	public static int getRankToPost(String url) {
		try {
			// The server's answer is read as a bare number, and trim lets a trailing newline
			// through, so " 8\n" gives 8; a network error or a non-numeric body gives -2.
			return Integer.parseInt(getString(url).trim());
		} catch (IOException | NumberFormatException e) {
			return -2;
		}
	}

	/** Posts a result in the background, then shows pActivity's dialog whose id is the rank (below 0 when the post failed). */
	public static void postRank(final Activity pActivity, final String pUrl) {
		new AsyncTaskLoader().execute(new IAsyncCallback() {
			// Carries the rank from workToDo to onComplete.
			private int rank;

			@Override
			public void workToDo() {
				rank = getRankToPost(pUrl);
			}

			@Override
			public void onComplete() {
				// The rank is passed as the dialog id, -2 included when getRankToPost failed.
				pActivity.showDialog(rank);
			}
		});
	}

	public static void downloadFile(final ProgressDialog pDialog, final MusicComponent pComponent) {
		// The download runs on its own thread, so this method returns at once and the dialog is
		// driven from that thread.
		new Thread() {
			@Override
			public void run() {
				// FileOutputStream creates the file in the component's folder or overwrites one
				// already there.
				File wave = new File(pComponent.folder + "/" + pComponent.wave);
				try (OutputStream out = new FileOutputStream(wave)) {
					copy(pComponent.url, out, pDialog);
				} catch (IOException e) {
					e.printStackTrace();
					// no half song is left to pass for a downloaded one, and the dialog is cancelled, not dismissed as done
					wave.delete();
					pDialog.cancel();
				}
				// Reached on success and also after the cancel on failure.
				pDialog.dismiss();
			}
		}.start();
	}

	private static String getString(String pUrl) throws IOException {
		// The whole body is held in memory before it is decoded as UTF-8.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(pUrl, out, null);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** GETs pUrl into pOut, setting pDialog's progress in percent when it is given. */
	private static void copy(String pUrl, OutputStream pOut, ProgressDialog pDialog) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(pUrl).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			// Any final status other than 200 becomes an IOException, so callers treat an error
			// page the same as a dropped connection.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + pUrl);
			}
			// Content length is -1 when the server sends none, and the length > 0 check then
			// leaves the dialog's progress untouched.
			long length = connection.getContentLengthLong();
			long done = 0;
			byte[] buffer = new byte[8192];
			try (InputStream in = connection.getInputStream()) {
				for (int n; (n = in.read(buffer)) != -1;) {
					pOut.write(buffer, 0, n);
					done += n;
					if (pDialog != null && length > 0) {
						// The multiplication is done in long before the division, so 4096 bytes
						// done of 8192 gives 50.
						pDialog.setProgress((int) (done * 100 / length));
					}
				}
			}
		} finally {
			// In finally, so the connection is also released when the status check throws.
			connection.disconnect();
		}
	}
}
