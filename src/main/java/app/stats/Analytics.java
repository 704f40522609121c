package app.stats;

import android.util.Log;

/** Play statistics; this project has no analytics server, so a report is one log line. */
public class Analytics {
	private static final Analytics instance = new Analytics();

	public static Analytics getInstance() {
		return instance;
	}

	/**
	 * Both playedMillis and duration are in milliseconds.
	 */
	public void reportPlay(String id, long playedMillis, long duration) {
		Log.i("Analytics", "play id=" + id + " played=" + playedMillis + "ms duration=" + duration + "ms");
	}
}
