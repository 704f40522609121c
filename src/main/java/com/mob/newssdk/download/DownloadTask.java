/*
 * Runs one URL download through the system DownloadManager into the app's external Downloads
 * directory and reports it through DownloadCallback. start() enqueues the request, then registers
 * two hooks tied to the returned id. A content observer re-queries the row on each change to send
 * progress, and a completion receiver reads the final status to send success with the file, or
 * failure. The status field is shared between them, so progress stops once a result is in. Both
 * hooks are removed together after that result.
 */
package com.mob.newssdk.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.mob.newssdk.utils.AppContext;

import java.io.File;

import news.download.DownloadProgress;

public class DownloadTask {

    private DownloadCallback callback;

    private Context context;

    private Handler handler;

    // 下载 URL
    private String url;

    /**
     * The id from enqueue. Every query filters on it, which is how this task picks its own row out
     * of broadcasts sent for all downloads.
     */
    private long downloadId;

    private DownloadManager downloadManager;

    private DownloadProgress progressInfo = new DownloadProgress();

    // 下载结果：0 进行中，2 成功，3 失败
    private int status = 0;

    /**
     * Set to the planned path in start and replaced by the path DownloadManager reports on
     * success.
     */
    private File targetFile;

    private ContentObserver observer;

    /**
     * Held only to carry the content observer; it is closed in unregisterListeners.
     */
    private Cursor cursor;

    public DownloadTask(String url, DownloadCallback callback) {
        this.url = url;
        this.callback = callback;
        context = AppContext.get();
        // Handler() binds to the constructing thread's Looper, so the task must be built on a
        // looper thread, and observer callbacks run there.
        handler = new Handler();
    }

    /**
     * Needs downloadId and downloadManager to be set, so it runs at the end of start.
     */
    private void registerProgressObserver() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        cursor = downloadManager.query(query);
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                updateProgress();
            }
        };

        cursor.registerContentObserver(observer);
    }

    // 广播接收下载完成状态
    private BroadcastReceiver completionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // 接收下载完成的广播
            DownloadManager.Query query = new DownloadManager.Query()
                    .setFilterById(downloadId);

            // The completion broadcast also arrives for other apps' downloads. If this row is
            // neither successful nor failed, nothing happens and the hooks stay registered.
            Cursor cursor = downloadManager.query(query);

            if (cursor.moveToFirst()) {
                int colIdx = cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS);
                int value = cursor.getInt(colIdx);

                switch (value) {

                case DownloadManager.STATUS_SUCCESSFUL:
                    // Set before the callback, so later observer events no longer send progress.
                    status = 2;
                    // 下载完成
                    String uriString = cursor.getString(cursor
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                    // A file URI from the local-URI column is reduced to its path. If the column
                    // is empty, targetFile keeps the path chosen in start.
                    if (!TextUtils.isEmpty(uriString)) {
                        Uri uri = Uri.parse(uriString);
                        String path = uri.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            targetFile = new File(path);
                        }
                    }

                    if (callback != null) {
                        callback.onComplete(targetFile);
                    }

                    // Removed after the callback. A later start() registers both hooks again.
                    unregisterListeners();

                    break;

                case DownloadManager.STATUS_FAILED:
                    // 下载失败

                    status = 3;

                    if (callback != null) {
                        callback.onFailed();
                    }

                    unregisterListeners();

                    break;
                }
            }
            cursor.close();
        }
    };

    /**
     * 反注册所有监听
     */
    private void unregisterListeners() {
        context.unregisterReceiver(completionReceiver);
        cursor.unregisterContentObserver(observer);
        cursor.close();
    }

    /**
     * 查询并回调当前下载进度
     */
    private void updateProgress() {
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        Cursor c = null;

        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int totalSize = c.getInt(c
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int bytesSoFar = c
                        .getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int downloadStatus = c.getInt(c
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));

                progressInfo.setTotalSize(totalSize);
                progressInfo.setBytesSoFar(bytesSoFar);
                // Example: 3,000,000 of 12,000,000 bytes gives 0.25.
                progressInfo.setPercent(bytesSoFar * 1.0f / totalSize);
                progressInfo.setStatus(downloadStatus);

                if (status != 2
                        && status != 3) {
                    // 已成功或失败后不再回调进度
                    if (totalSize > 0 && callback != null) {
                        callback.onProgress(progressInfo);
                    }

                }
            }
        } catch (Exception e) {
            // 查询失败时忽略本次进度
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public void start() {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Reset so a retry after failure reports progress again.
        status = 0;

        // 保存到应用外部存储的 Download 目录
        String fileName = fileNameFromUrl(url);

        // The URL's last path segment becomes the file name inside the app-specific external
        // Downloads directory.
        targetFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                fileName);

        progressInfo.setFile(targetFile);

        // 创建请求
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url)).setAllowedOverRoaming(true)
                        .setNotificationVisibility(
                                DownloadManager.Request.VISIBILITY_HIDDEN)
                        .setDestinationUri(Uri.fromFile(targetFile));

        downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        // enqueue returns at once, and the transfer runs in the system download service.
        downloadId = downloadManager.enqueue(request);

        IntentFilter filter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is registered after enqueue, and the observer needs the id, so this order
        // has to stay.
        context.registerReceiver(completionReceiver, filter);
        registerProgressObserver();

    }

    /**
     * 从 URL 获取文件名
     * @param url 下载地址，取最后一个 / 之后的部分
     * @return 文件名，为空时使用当前时间戳
     */
    private String fileNameFromUrl(String url) {
        // A URL ending in /files/app.apk gives "app.apk". One ending in "/" gives an empty name,
        // replaced by the current milliseconds. A URL with no "/" is used whole.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            fileName = "" + System.currentTimeMillis();
        }
        return fileName;
    }
}
