/*
 * Stand-in for the device's DownloadManager, as a Robolectric shadow (register it with
 * @Config(shadows = DeviceDownloadManager.class)): downloads each request's URL into its
 * destination on a worker thread, keeps bytes and status, notifies the content observers of the
 * cursors it handed out, and sends ACTION_DOWNLOAD_COMPLETE. A URL that fails ends in STATUS_FAILED.
 */
package device;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(DownloadManager.class)
public class DeviceDownloadManager {
    /**
     * Only these five columns exist in the cursors handed out here; the real DownloadManager
     * cursor also carries columns such as COLUMN_REASON, COLUMN_TITLE and COLUMN_URI, for which
     * getColumnIndex gives -1 in this stub.
     */
    private static final String[] COLUMNS = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
            DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_LOCAL_URI};
    private static final Map<Long, Download> downloads = new ConcurrentHashMap<>();
    private static long nextId;

    private static class Download {
        volatile int status = DownloadManager.STATUS_PENDING;
        volatile long total = -1;
        volatile long bytes;
        String localUri;
        final List<Rows> cursors = new CopyOnWriteArrayList<>();
    }

    /** A cursor whose content observers hear each change of its downloads. */
    private static class Rows extends MatrixCursor {
        final List<Download> rowDownloads = new java.util.ArrayList<>();

        Rows() {
            super(COLUMNS);
        }

        @Override
        public void registerContentObserver(android.database.ContentObserver observer) {
            super.registerContentObserver(observer);
            for (Download d : rowDownloads) {
                d.cursors.add(this);
            }
        }

        void changed() {
            onChange(false);
        }
    }

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        final long id;
        synchronized (DeviceDownloadManager.class) {
            id = ++nextId;
        }
        final Download download = new Download();
        downloads.put(id, download);
        final Uri source = ReflectionHelpers.getField(request, "mUri");
        final Uri destination = ReflectionHelpers.getField(request, "mDestinationUri");
        Thread worker = new Thread(() -> {
            download.status = DownloadManager.STATUS_RUNNING;
            File file = new File(destination.getPath());
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(source.toString()).openConnection();
                if (connection.getResponseCode() != 200) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                download.total = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        download.bytes += n;
                        notifyCursors(download);
                    }
                }
                download.localUri = Uri.fromFile(file).toString();
                download.status = DownloadManager.STATUS_SUCCESSFUL;
            } catch (Exception e) {
                file.delete();
                download.status = DownloadManager.STATUS_FAILED;
            }
            notifyCursors(download);
            new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)));
        });
        // like the device's download service, it starts once the caller's turn on the main thread is over
        new Handler(Looper.getMainLooper()).post(worker::start);
        return id;
    }

    private static void notifyCursors(Download download) {
        for (Rows rows : download.cursors) {
            rows.changed();
        }
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        // Only the id filter is read: a status filter set through Query.setFilterByStatus, which
        // the real DownloadManager applies, is ignored here, so rows of every status come back.
        long[] ids = ReflectionHelpers.getField(query, "mIds");
        Rows rows = new Rows();
        for (long id : ids) {
            Download d = downloads.get(id);
            if (d != null) {
                rows.addRow(new Object[]{id, d.status, d.total, d.bytes, d.localUri});
                rows.rowDownloads.add(d);
            }
        }
        return rows;
    }
}
