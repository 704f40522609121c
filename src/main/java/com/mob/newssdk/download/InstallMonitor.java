/*
 * Process-wide singleton that reports package install results to listeners, using codes 1
 * (installed), 2 (timed out or cancelled) and 3 (removed). One path is a package broadcast
 * receiver, registered lazily on the first addListener, that sends each added, replaced or removed
 * event to every listener. The other is watch, which polls a single package every 300 ms and
 * reports to one pending listener. Polling state lives in shared fields, so only one watch runs at
 * a time, and reset clears it along with any queued poll.
 */
package com.mob.newssdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 安装监听器
 * 
 * 通过系统包广播及轮询监听应用的安装状态
 * <p>
 * 回调状态：1 已安装，2 等待超时或取消，3 已卸载
 */
public class InstallMonitor {

    private BroadcastReceiver packageReceiver;

    private Handler handler = new Handler();

    /**
     * Copy-on-write, so a listener can be removed while a broadcast is being dispatched without
     * breaking the loop.
     */
    private List<InstallStateListener> listeners = new CopyOnWriteArrayList<>();

    private int pollCount;

    private boolean polling;

    /**
     * The pending fields hold the single active watch. A new watch overwrites them.
     */
    private InstallStateListener pendingListener;

    private String pendingPackage;

    private InstallMonitor() {
    }

    private static class InstanceHolder {
        /**
         * The holder class is loaded on the first getInstance, which creates the instance once.
         * Its Handler then binds to that thread's Looper.
         */
        private static final InstallMonitor instance = new InstallMonitor();
    }

    public static InstallMonitor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 注册包监听
     * 
     * 监听系统的应用安装、替换、卸载广播
     */
    private void registerPackageReceiver() {
        // Guards against registering the receiver twice when addListener is called repeatedly.
        if (packageReceiver != null) {
            return;
        }

        packageReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                String action = intent.getAction();

                Uri uri = intent.getData();

                String pkgName = "";
                if (uri != null) {
                    // The data has the form package:<name>, so the scheme-specific part is the
                    // package name. Without data, the name stays empty.
                    pkgName = uri.getSchemeSpecificPart();
                }

                switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                case Intent.ACTION_PACKAGE_REPLACED:
                    // Every listener gets every event; each listener filters by package itself.
                    for (InstallStateListener l : listeners) {
                        if (l != null) {
                            l.onStatusChanged(pkgName, 1);
                        }
                    }
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:

                    for (InstallStateListener l : listeners) {
                        if (l != null) {
                            l.onStatusChanged(pkgName, 3);
                        }
                    }

                default:
                    break;
                }
            }

        };

        Context context = AppContext.get();

        // The media-mounted action passes the filter but falls to the default case.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry package: data, and without this scheme the filter would not
        // match them.
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    private void reset() {
        polling = false;
        pollCount = 0;
        pendingListener = null;
        // Drops any queued poll so a finished or cancelled watch stops.
        handler.removeCallbacksAndMessages(null);
    }

    public void addListener(InstallStateListener listener) {
        // The receiver is set up even when the listener is null.
        registerPackageReceiver();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(InstallStateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 轮询等待指定包安装完成
     * 
     * @param packageName 包名
     * @param listener 结果回调
     */
    public void watch(String packageName, InstallStateListener listener) {
        // 防御性检查
        if (listener == null || StringUtils.isEmpty(packageName)) {
            return;
        }

        // A new watch replaces any earlier one. Its queued poll is removed, and the earlier
        // listener gets no result.
        pollCount = 0;
        pendingListener = listener;
        pendingPackage = packageName;

        handler.removeCallbacksAndMessages(null);
        polling = true;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                pollCount++;
                // The first check runs 300 ms after watch, then one every 300 ms.
                if (AppInstaller.isAppEnabled(pendingPackage)) {

                    if (pendingListener != null) {
                        pendingListener.onStatusChanged(pendingPackage,
                                1);
                    }

                    reset();
                    return;
                }

                // 约三分钟仍未安装则视为失败
                if (pollCount >= 600) {
                    if (pendingListener != null) {
                        pendingListener.onStatusChanged(pendingPackage,
                                2);
                    }
                    reset();
                    return;
                }

                // The runnable posts itself again until either result is reached.
                handler.postDelayed(this, 300l);

            }
        }, 300);
    }

    public void cancel() {
        // Only acts while a watch is polling; it reports code 2 to the pending listener.
        if (pendingListener != null && polling) {
            pendingListener.onStatusChanged(pendingPackage,
                    2);
            reset();
        }
    }

    public interface InstallStateListener {
        void onStatusChanged(String packageName, int newStatus);
    }
}
