/*
 * Static helpers over PackageManager and activity intents, used to test whether a package is
 * usable, to launch it, and to pass a downloaded APK to the system installer. A bulk helper
 * detaches the ad controllers' listeners from InstallMonitor. All of them use the context from
 * AppContext.get() rather than one passed in.
 */
package com.mob.newssdk.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.mob.newssdk.AppConfig;
import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.StringUtils;

import java.io.File;
import java.util.List;

import news.ad.NewsAd;
import news.feed.NewsItem;

/**
 * 应用安装工具
 */
public class AppInstaller {

    /**
     * Returns true only for a package that is both installed and enabled. An empty name or
     * NameNotFoundException gives false, so a disabled app is treated like a missing one.
     */
    public static boolean isAppEnabled(String pkg) {
        if (StringUtils.isEmpty(pkg)) {
            return false;
        }

        PackageManager packageManager = AppContext.get().getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(pkg, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the class name of a launcher activity in the package, or an empty string when the
     * package has none.
     */
    private static String findLauncherActivity(String packageName) {
        Context appContext = AppContext.get();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);

        PackageManager packageManager = appContext.getPackageManager();
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);

        if (apps == null || apps.size() == 0) {
            return "";
        }

        // Prefers an activity whose process name equals the package name, i.e. one in the app's
        // default process. If none matches, it falls back to the first result.
        for (int i = 0, count = apps.size(); i < count; i++) {
            ResolveInfo app = apps.get(i);
            String pkgName = app.activityInfo.processName;
            if (pkgName.equals(packageName)) {
                return app.activityInfo.name;
            }
        }

        return apps.get(0).activityInfo.name;
    }

    public static void launchApp(String packageName) {
        String activityName = findLauncherActivity(packageName);
        // With no launcher activity the call returns quietly, and nothing is started.
        if (StringUtils.isEmpty(activityName)) {
            return;
        }

        Context context = AppContext.get();

        // 正常启动应用
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // 设置ComponentName参数1:packagename参数2:MainActivity路径
        ComponentName cn = new ComponentName(packageName, activityName);
        intent.setComponent(cn);
        // NEW_TASK lets startActivity work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void installApk(File apkFile) {
        Context context = AppContext.get();

        // 直接安装未安装过的APK
        Intent installApkIntent = new Intent();

        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installApkIntent.setAction("android.intent.action.INSTALL_PACKAGE");
            fileUri = FileProvider.getUriForFile(context,
                    AppConfig.fileProviderAuthority, apkFile);

            // 授予持久化URI权限
            installApkIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            // 授予写入权限
            installApkIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // 授予对目标URI的读访问权限
            installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Older versions accept a plain file URI with ACTION_VIEW.
            installApkIntent.setAction(Intent.ACTION_VIEW);
            fileUri = Uri.fromFile(apkFile);
        }
        installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type is what lets the system installer resolve this intent.
        installApkIntent.setDataAndType(fileUri,
                "application/vnd.android.package-archive");
        context.startActivity(installApkIntent);
    }

    /**
     * Removes each ad controller's install listener from the monitor, so those controllers stop
     * receiving package events. Null or empty lists, non-ad items and ads without a controller are
     * skipped.
     */
    public static void cancelDownloads(List<NewsItem> newsItems) {
        if (newsItems == null || newsItems.size() == 0) {
            return;
        }

        for (NewsItem item : newsItems) {
            if (!(item instanceof NewsAd)) {
                continue;
            }

            NewsAd ad = (NewsAd) item;
            if (ad.downloadController == null) {
                continue;
            }
            InstallMonitor.getInstance().removeListener(
                    ad.downloadController.getInstallListener());
        }
    }
}
