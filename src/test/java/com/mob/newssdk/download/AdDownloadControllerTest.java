/*
 * Tests AdDownloadController under Robolectric, with the DeviceDownloadManager shadow and APK
 * files from a local server. They click an ad through download, install and open, following the
 * status codes and labels in its DownloadState and on a tagged status TextView. Installs and
 * removals reach the controller as package broadcasts when the main looper is idled. Status 2
 * follows a finished download, 3 a failed one and 5 an install.
 */
package com.mob.newssdk.download;

import static example.HostExample.installPackage;
import static example.HostExample.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.mob.newssdk.NewsConfig;
import com.mob.newssdk.NewsSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import device.DeviceDownloadManager;
import news.ad.NewsAd;
import news.feed.NewsItem;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceDownloadManager.class)
public class AdDownloadControllerTest {
    private Context context;
    private File dir;
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        NewsSdk.getInstance().init(context, new NewsConfig("host-app", "user-1", null, null, new news.model.ConfigParams()));
        // the monitor and FileProvider's roots are kept per process; each test has a new application
        ReflectionHelpers.setField(InstallMonitor.getInstance(), "packageReceiver", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
        dir = Files.createTempDirectory("content").toFile();
        // game.apk holds 100000 zero bytes, the length the first test expects in the downloaded
        // file.
        Files.write(new File(dir, "game.apk").toPath(), new byte[100000]);
        server = new ContentServer(dir);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NewsAd ad(String file) {
        // The package is com.example. plus the file name without .apk, so game.apk gives
        // com.example.game; building the controller already sets downloadState, which the tests
        // read at once.
        NewsAd ad = new NewsAd("com.example." + file.replace(".apk", ""), server.url(file));
        ad.downloadController = new AdDownloadController(ad);
        return ad;
    }

    private Intent nextStarted() {
        // Pops the next started activity intent, or null, so each intent is seen by one call only.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void downloaded(NewsAd ad) throws Exception {
        ad.downloadController.handleClick();
        // waitFor gives up after ten seconds without failing, so this assert is what fails a stuck
        // download.
        waitFor(() -> ad.downloadState.getStatus() == 2);
        assertEquals(2, ad.downloadState.getStatus());
    }

    @Test
    public void downloadInstallAndOpen() throws Exception {
        NewsAd ad = ad("game.apk");
        TextView statusView = new TextView(context);
        statusView.setTag(ad);
        ad.downloadController.setStatusView(statusView);
        assertEquals("立即下载", ad.downloadState.getText());
        ad.downloadController.handleClick();
        // The click switches the label to downloading at once, before the download itself has run.
        assertEquals("下载中", statusView.getText().toString());
        waitFor(() -> ad.downloadState.getStatus() != 1);
        // Once the status leaves 1, progress is exactly 1.0, the label reads installing and the
        // file holds all 100000 bytes.
        assertEquals(1.0f, ad.downloadState.getProgress(), 0.001f);
        assertEquals("安装中", statusView.getText().toString());
        assertEquals(100000, ad.downloadState.getFile().length());

        // The finished download starts the system installer with a content URI from the SDK's
        // FileProvider, under its download path.
        Intent install = nextStarted();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        assertEquals("content://com.mob.newssdk.fileprovider/download/game.apk", install.getData().toString());
        installPackage(context, ad.getPackageName());
        // Idling the main looper delivers ACTION_PACKAGE_ADDED, which turns the label to open-now.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即打开", statusView.getText().toString());

        // In that state a click launches the launcher activity that installPackage registered: the
        // package name plus .MainActivity.
        ad.downloadController.handleClick();
        assertEquals("com.example.game/.MainActivity", nextStarted().getComponent().flattenToShortString());
    }

    @Test
    public void failedDownloadRetriesOnClick() throws Exception {
        // late.apk is not on the server yet, so the first download ends in status 3 with the
        // failed label.
        NewsAd ad = ad("late.apk");
        ad.downloadController.handleClick();
        waitFor(() -> ad.downloadState.getStatus() == 3);
        assertEquals("下载失败", ad.downloadState.getText());
        // Once the 10-byte file exists, a second click downloads it and reaches the installing
        // label.
        Files.write(new File(dir, "late.apk").toPath(), new byte[10]);
        downloaded(ad);
        assertEquals("安装中", ad.downloadState.getText());
    }

    @Test
    public void installWatchTimesOutThenUninstallResets() throws Exception {
        NewsAd ad = ad("game.apk");
        downloaded(ad);
        // Discards the installer intent of the first download, so the check after the click sees
        // only the new one.
        nextStarted();
        // 181 s pass on the main looper without an install, long enough for the install watch to
        // time out and set the install-now label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertEquals("立即安装", ad.downloadState.getText());
        // A click after the timeout starts the installer again instead of downloading again.
        ad.downloadController.handleClick();
        assertEquals("android.intent.action.INSTALL_PACKAGE", nextStarted().getAction());

        installPackage(context, ad.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ad.downloadState.getStatus());
        // Removing the package resets the ad to the download-now label with progress 0.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + ad.getPackageName())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即下载", ad.downloadState.getText());
        assertEquals(0f, ad.downloadState.getProgress(), 0f);
    }

    @Test
    public void openStateWhoseAppIsGoneFallsBackToNotDownloaded() {
        installPackage(context, "com.example.gone");
        NewsAd ad = new NewsAd("com.example.gone", server.url("gone.apk"));
        ad.downloadController = new AdDownloadController(ad);
        // The package is installed before the controller exists, so the controller starts in the
        // open-now state.
        assertEquals("立即打开", ad.downloadState.getText());
        // Removing the package sends no broadcast, so the click finds the app gone: it launches
        // nothing and falls back to download-now.
        shadowOf(context.getPackageManager()).removePackage("com.example.gone");
        ad.downloadController.handleClick();
        assertNull(nextStarted());
        assertEquals("立即下载", ad.downloadState.getText());
    }

    @Test
    public void cancelDownloadsDropsAdListenersAndCancelEndsWatch() throws Exception {
        NewsAd kept = ad("game.apk");
        NewsAd dropped = new NewsAd(kept.getPackageName(), kept.downloadUrl);
        dropped.downloadController = new AdDownloadController(dropped);
        assertEquals(0, dropped.downloadState.getStatus());
        // Besides the ad to drop, the list holds a plain NewsItem and an ad with a null URL.
        AppInstaller.cancelDownloads(Arrays.asList(new NewsItem(), dropped, new NewsAd("x", null)));
        // a listener may remove itself while the install is handed round
        InstallMonitor.getInstance().addListener(new InstallMonitor.InstallStateListener() {
            @Override
            public void onStatusChanged(String packageName, int newStatus) {
                InstallMonitor.getInstance().removeListener(this);
            }
        });
        // The install reaches kept as status 5 while dropped stays at 0, even though another
        // listener removed itself during the same delivery.
        installPackage(context, kept.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, kept.downloadState.getStatus());
        assertEquals(0, dropped.downloadState.getStatus());

        NewsAd watched = ad("other.apk");
        // Cancelling a watch on a package that never installs leaves the controller's status at 0.
        InstallMonitor.getInstance().watch("com.example.never", watched.downloadController.getInstallListener());
        InstallMonitor.getInstance().cancel();
        assertEquals(0, watched.downloadState.getStatus());
        // Cancelling the watch on the ad's own package hands status 2 to this listener, which
        // records 10 + 2 = 12.
        InstallMonitor.getInstance().watch(watched.getPackageName(), (pkg, status) -> watched.downloadState.setStatus(10 + status));
        InstallMonitor.getInstance().cancel();
        assertEquals(12, watched.downloadState.getStatus());
    }
}
