package app.cache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Caches the feed's videos into the app's cache dir, one at a time, lowest list position first.
 * Until a video is cached its proxy URL is the URL itself.
 */
public class VideoCache {
	private static VideoCache instance;

	private final File dir;
	private final Map<String, Integer> pending = new HashMap<>();
	private final Map<String, File> cached = new HashMap<>();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	// the video being cached now; remove() clears it so that its file is not kept
	private String caching;

	private VideoCache(Context context) {
		dir = new File(context.getCacheDir(), "video-cache");
	}

	public static synchronized VideoCache getInstance(Context context) {
		if (instance == null) {
			instance = new VideoCache(context.getApplicationContext());
		}
		return instance;
	}

	/** Queues the video for caching, or moves it to its new list position when already queued. */
	public synchronized void recordPosition(String url, int position) {
		// put() returns the old position when the URL is already queued; then only the position
		// changes and no second task is submitted, so each queued URL has one task.
		if (url == null || cached.containsKey(url) || pending.put(url, position) != null) {
			return;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				cacheNext();
			}
		});
	}

	private void cacheNext() {
		String url = null;
		synchronized (this) {
			for (Map.Entry<String, Integer> e : pending.entrySet()) {
				// The lowest position wins; on equal positions the HashMap's iteration order
				// decides.
				if (url == null || e.getValue() < pending.get(url)) {
					url = e.getKey();
				}
			}
			if (url == null) {
				return;
			}
			pending.remove(url);
			// Set under the lock so that a remove() during the download can clear it and the file
			// is then dropped.
			caching = url;
		}
		dir.mkdirs();
		// The file name is the URL's hashCode in hex, so the same URL always maps to the same
		// file.
		File file = new File(dir, Integer.toHexString(url.hashCode()));
		// Bytes go to the .part file first, so a half-written download never appears under the
		// final name.
		File part = new File(dir, file.getName() + ".part");
		boolean done;
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			done = true;
		} catch (Exception e) {
			done = false;
		}
		synchronized (this) {
			// Kept only if the copy finished, remove() did not clear caching meanwhile, and the
			// rename worked.
			if (done && url.equals(caching) && part.renameTo(file)) {
				cached.put(url, file);
			}
			caching = null;
			// After a successful rename there is no .part file left; otherwise this discards the
			// partial download.
			part.delete();
		}
	}

	public synchronized String getProxyUrl(String url) {
		File file = cached.get(url);
		return file == null ? url : Uri.fromFile(file).toString();
	}

	public synchronized void remove(String url) {
		pending.remove(url);
		if (url.equals(caching)) {
			caching = null;
		}
		File file = cached.remove(url);
		if (file != null) {
			file.delete();
		}
	}
}
