/*
 * Drives one ad's app through download, install and launch, keeping a numeric status (0 to 5) in
 * the ad's DownloadState and turning it into button text. handleClick picks the next step from
 * that status. startDownload feeds DownloadTask callbacks into the state, and
 * installDownloadedFile hands the APK to AppInstaller and asks InstallMonitor to poll for the
 * package. The listener registered in the constructor then moves the status to 5, 4 or 0. Each
 * change ends in refreshStatus, which rebuilds the text and writes it to the bound TextView only
 * while that view's tag is still this ad.
 */
package com.mob.newssdk.download;

import android.content.Context;
import android.widget.TextView;

import com.mob.newssdk.R;
import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.ToastUtils;

import java.io.File;

import news.ad.NewsAd;
import news.download.DownloadProgress;
import news.download.DownloadState;
import news.stats.Tracker;

/**
 * 广告下载控制器
 * 
 * 负责广告应用的下载、安装、打开以及状态文字的显示
 * <p>
 * 状态：0 未下载，1 下载中，2 安装中，3 下载失败，4 已下载未安装，5 已安装可打开
 */
public class AdDownloadController {

    // 广告数据源
    private NewsAd adItem;

    // 下载任务
    private DownloadTask downloadTask;

    // 广告状态显示区域
    private TextView statusView;

    // 使用一个成员变量引用，以便广告被取消后取消监听
    private InstallMonitor.InstallStateListener installListener;

    /**
     * The state is prepared before the listener is registered, so install events and clicks always
     * find a non-null downloadState.
     */
    public AdDownloadController(NewsAd adItem) {
        this.adItem = adItem;

        initState();

        registerInstallListener();
    }

    /**
     * 初始化下载状态
     * <p>
     * 根据应用是否已安装，设置为未下载或可打开
     */
    private void initState() {
        // A state already on the ad object is kept as is, so its status, progress and file are not
        // reset by a new controller.
        if (adItem.downloadState != null) {
            return;
        }

        // Create state object if not exist
        adItem.downloadState = new DownloadState();

        // Init state as "not downloaded" or "opened" according to the package
        // installation state
        int status = AppInstaller.isAppEnabled(adItem.getPackageName())
                ? 5
                : 0;
        // An installed and enabled package starts at 5 (open). A missing or disabled package
        // starts at 0.
        adItem.downloadState.setStatus(status);

        // No status view is bound yet during construction, so this only stores the text in the
        // state.
        refreshStatus();

    }

    /**
     * 开始安装已下载的 APK
     */
    private void installDownloadedFile() {
        // Reached from onComplete (status 2) and from clicks in status 2 or 4. If the file is
        // missing, the ad falls back to 0 so the next click downloads again.
        File file = adItem.downloadState.getFile();
        if (file != null && file.exists()) {
            AppInstaller.installApk(file);

            // Polling starts only after the installer screen is requested. Its result comes back
            // through the same listener that receives package broadcasts.
            InstallMonitor.getInstance().watch(adItem.getPackageName(),
                    installListener);
        } else {
            // 回到未下载状态
            adItem.downloadState.setStatus(0);
            refreshStatus();
        }

    }

    /**
     * 安装结果监听
     */
    private void registerInstallListener() {
        // 异步监听状态变化
        installListener = new InstallMonitor.InstallStateListener() {
            @Override
            public void onStatusChanged(String packageName, int newStatus) {
                // 防御性检查
                // 由于是共享监听器，可能收到其他广告的状态
                if (!adItem.getPackageName().equals(packageName)) {
                    return;
                }

                // Monitor codes map to ad statuses: 1 (installed) becomes 5, 2 (timeout) becomes 4
                // so the next click reinstalls, and 3 (removed) becomes 0 with progress cleared.
                switch (newStatus) {
                // 已安装
                case 1:
                    adItem.downloadState.setStatus(5);
                    break;
                // 等待安装超时，仍未安装
                case 2:
                    adItem.downloadState.setStatus(4);
                    break;
                // 已卸载
                case 3:
                    adItem.downloadState.setStatus(0);

                    adItem.downloadState.setProgress(0);

                    break;

                default:
                    break;
                }

                refreshStatus();
            }
        };

        // The listener is also kept in a field so AppInstaller.cancelDownloads can remove it.
        // While it stays in the monitor's list, this controller stays reachable from the
        // singleton.
        InstallMonitor.getInstance().addListener(installListener);
    }

    /**
     * 开始下载广告应用
     */
    private void startDownload() {

        // Status 1 is set before the task starts, so the text reads "downloading" before any
        // progress arrives.
        adItem.downloadState.setStatus(1);
        refreshStatus();

        ToastUtils.show(R.string.news_ad_begin_download, false);

        Tracker.report(adItem, "app_download_start");

        // The task is created once and reused. A click in status 3 calls start() again on the same
        // task, with the same callbacks.
        if (downloadTask == null) {
            downloadTask = new DownloadTask(adItem.downloadUrl,
                    new DownloadCallback() {
                        @Override
                        public void onProgress(DownloadProgress newProgress) {
                            adItem.downloadState
                                    .setStatus(1);

                            // The value is a fraction, e.g. 3,000,000 of 12,000,000 bytes gives
                            // 0.25, which refreshStatus shows as 25.
                            adItem.downloadState.setProgress(newProgress
                                    .getPercent());

                            refreshStatus();
                        }

                        @Override
                        public void onComplete(File file) {
                            adItem.downloadState
                                    .setStatus(2);
                            // The file must be stored before installDownloadedFile runs, because
                            // that method reads it back from the state.
                            adItem.downloadState.setFile(file);

                            refreshStatus();
                            installDownloadedFile();
                            Tracker.report(adItem,
                                    "app_download_success");
                        }

                        @Override
                        public void onFailed() {
                            adItem.downloadState
                                    .setStatus(3);

                            refreshStatus();

                        }
                    });
        }

        downloadTask.start();
    }

    /**
     * 刷新下载状态文字描述
     */
    public void refreshStatus() {
        DownloadState state = adItem.downloadState;

        int status = state.getStatus();
        Context context = AppContext.get();
        switch (status) {
        case 0:
            state.setText(context.getString(R.string.news_ad_download_default));
            break;
        case 1:
            // For example, 0.25 gives 25. Anything below 0.01 truncates to 0 and shows the plain
            // downloading text.
            int percent = (int) (state.getProgress() * 100);

            // 开始进度还没拿到时显示"下载中"
            if (percent <= 0) {
                state.setText(context.getString(R.string.news_ad_downloading));
            } else {
                state.setText(context.getString(
                        R.string.news_ad_download_progress, percent));
            }

            break;

        case 2:
            state.setText(
                    context.getString(R.string.news_ad_download_installing));

            break;

        case 3:
            state.setText(context.getString(R.string.news_ad_download_failed));
            break;
        case 4:
            state.setText(context.getString(R.string.news_ad_download_install));
            break;
        case 5:
            state.setText(context.getString(R.string.news_ad_download_open));
            break;
        }

        // Reference comparison with the tag: a TextView rebound to another ad is left alone, while
        // the text stays in the state for when the view is bound again.
        if (statusView != null && adItem == statusView.getTag()) {
            statusView.setText(adItem.downloadState.getText());
        }
    }

    /**
     * 每个广告控制器持有一个区域用于展示下载状态
     */
    public void setStatusView(TextView statusView) {
        this.statusView = statusView;
    }

    /**
     * 处理点击 处理广告点击事件后需要调用该方法
     */
    public void handleClick() {
        Tracker.report(adItem, "app_download_click");

        // Status 1 has no case, so clicks during a download do nothing. Status 2 retries the
        // install just like 4.
        int status = adItem.downloadState.getStatus();
        switch (status) {
        case 0:
        case 3:
            startDownload();
            break;
        case 4:
        case 2:
            installDownloadedFile();
            break;
        case 5:
            String packageName = adItem.getPackageName();
            // Rechecked because the app may have been removed or disabled since the status was
            // set.
            if (AppInstaller.isAppEnabled(packageName)) {
                AppInstaller.launchApp(packageName);
            } else {
                // 状态不对，退化到“未下载”状态
                adItem.downloadState.setStatus(0);
                refreshStatus();
            }

            break;

        default:
            break;
        }

    }


    /**
     * Read by AppInstaller.cancelDownloads to detach this controller from InstallMonitor.
     */
    public InstallMonitor.InstallStateListener getInstallListener() {
        return installListener;
    }
}
