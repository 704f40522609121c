/*
 * Loads an image from a URL into an ImageView. The download and decode run on a shared pool of two
 * threads, and the decoded bitmap is posted to the main looper, where views may be changed.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Fetches and decodes images off the main thread and sets them on the main thread. */
public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();

	/**
	 * At most two downloads run at once; further loads wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static ImageLoader getInstance() {
		return instance;
	}

	public void load(final String url, final ImageView imageView) {
		if (url == null || url.isEmpty()) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					// A null result means the data could not be decoded as an image, and the view
					// is left unchanged.
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					if (bitmap != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					// the view keeps no image
				}
			}
		});
	}
}
