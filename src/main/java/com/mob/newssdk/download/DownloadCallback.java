/*
 * Reports a download's progress, its finished file, or a failure without detail.
 */
package com.mob.newssdk.download;

import java.io.File;

import news.download.DownloadProgress;

/**
 * 下载回调
 */
public interface DownloadCallback {

    void onProgress(DownloadProgress progress);

    void onComplete(File file);

    void onFailed();
}
