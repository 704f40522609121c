/*
 * Plays the host app's side of each SDK feature under Robolectric and prints what results.
 * adDownload takes one ad through download, install and open, and another through a failing
 * download and a retry. articleDetail opens an article with in-article ads, the reading countdown
 * and link handling. videoFeed binds two video holders and an ad holder, then plays, pauses, likes
 * and shares. The static helpers and HostControllerView are also used by the other test classes,
 * and time passes only through the main looper's shadow clock plus short real sleeps in run.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mob.adsdk.AdSdk;
import com.mob.videosdk.AbstractVideoControllerView;
import com.mob.videosdk.R;
import com.mob.videosdk.VideoSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.mob.newssdk.NewsConfig;
import com.mob.newssdk.NewsSdk;
import com.mob.newssdk.download.AdDownloadController;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;

import org.robolectric.annotation.Config;

import device.DeviceDownloadManager;
import news.ad.NewsAd;

import com.mob.newssdk.AbstractCountdownView;
import com.mob.newssdk.ReadingCountdownConfig;
import com.mob.newssdk.ServerConfig;
import com.mob.newssdk.core.detail.article.news.YdNewsActivity;
import android.app.Activity;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import news.json.JsonConverter;
import news.model.ConfigParams;

import app.cache.VideoCache;
import app.data.Video;
import app.data.VideoItem;
import app.feed.AdItem;
import app.video.holder.AdFeedHolder;
import app.video.holder.VideoFeedHolder;
import server.ContentServer;

/**
 * The start: plays the host app's part for each part of the SDK and prints what it shows.
 * Run with: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** The host's controller overlay, with the tagged views that the holders look up. */
    public static class HostControllerView extends AbstractVideoControllerView {
        /**
         * Each holder callback adds one line in call order, such as "bind v1" or "progress v1
         * 3000/10000", so tests can compare the whole list.
         */
        public final List<String> events = new ArrayList<>();
        /**
         * Kept in a field so onLikeClick can select it directly instead of searching for its
         * iv_like tag.
         */
        private final ImageView likeIcon;

        public HostControllerView(Context context) {
            super(context);
            // All tagged views sit in one vertical column inside this FrameLayout, and the like
            // group holds both the icon and the count text.
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            addView(column);
            column.addView(tagged(new ImageView(context), "thumb"));
            column.addView(tagged(new ImageView(context), "iv_avatar"));
            column.addView(tagged(new TextView(context), "tv_author"));
            column.addView(tagged(new TextView(context), "tv_title"));
            LinearLayout like = tagged(new LinearLayout(context), "like");
            likeIcon = tagged(new ImageView(context), "iv_like");
            like.addView(likeIcon);
            like.addView(tagged(new TextView(context), "tv_like"));
            column.addView(like);
            column.addView(tagged(new TextView(context), "share"));
            // The horizontal style makes the bar determinate, so the max and progress the holder
            // sets are real values.
            column.addView(tagged(new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal), "progress_bar"));
        }

        /**
         * Returns the same view with its tag set, so a view can be created, tagged and added in
         * one expression.
         */
        private static <V extends View> V tagged(V view, String tag) {
            view.setTag(tag);
            return view;
        }

        @Override
        public void onBind(String id, int videoType) {
            events.add("bind " + id);
        }

        @Override
        public void onProgressUpdate(String id, int videoType, int position, int duration) {
            events.add("progress " + id + " " + position + "/" + duration);
        }

        @Override
        public void onLikeClick(String id, int videoType, boolean like) {
            // Selects the icon on a like and clears it on an unlike, before recording the event.
            likeIcon.setSelected(like);
            events.add("like " + id + " " + like);
        }

        @Override
        public void onShareClick(String id, int videoType, String videoUrl, String author, String title) {
            // Only the id and URL are recorded, so an ad's share shows as "share ad null".
            events.add("share " + id + " " + videoUrl);
        }
    }

    /** Writes a cover image and two video files into dir, for the content server. */
    public static void writeMedia(File dir) throws Exception {
        // An 8x8 bitmap in one colour, compressed at quality 100, gives a small valid PNG that
        // image loading can decode.
        Bitmap cover = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cover.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cover.png"))) {
            cover.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The videos are 4096 zero bytes, because the shadow player takes its duration from
        // addMedia and not from the file.
        Files.write(new File(dir, "a.mp4").toPath(), new byte[4096]);
        Files.write(new File(dir, "b.mp4").toPath(), new byte[4096]);
    }

    /** Lets the main looper and the worker threads run for the given time. */
    public static void run(long millis) throws InterruptedException {
        // Each 100 ms step of looper time comes with 20 ms of real sleep for worker threads.
        // run(1500) takes 15 steps, idling 1500 ms and sleeping about 300 ms, and run(150) rounds
        // up to 200 ms.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step, so this returns as soon as the condition
        // holds. After 100 steps of run(100), ten seconds of looper time, it returns without
        // failing, which is why callers assert afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            run(100);
        }
    }

    /** The device's part of installing an app: the package with a launcher activity, then ACTION_PACKAGE_ADDED. */
    public static void installPackage(Context context, String packageName) {
        // Registering the PackageInfo makes the package manager report the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER intent limited to the package now resolves to packageName.MainActivity,
        // the component the tests expect an open click to start.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.processName = packageName;
        launcher.activityInfo.name = packageName + ".MainActivity";
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, launcher);
        // The added broadcast goes out only after the package and its launcher exist; receivers
        // run when the main looper is next idled.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /** An ad card's status view: the text that its controller shows, printed on each change. */
    private static void statusView(Context context, NewsAd ad) {
        // The view carries its ad as tag, as AdDownloadControllerTest also does before handing a
        // view to the controller.
        TextView view = new TextView(context);
        view.setTag(ad);
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Holds the last printed text, so a label set again unchanged, such as on each
            // progress update, prints only once.
            private String shown;

            public void afterTextChanged(Editable s) {
                if (!s.toString().equals(shown)) {
                    shown = s.toString();
                    System.out.println("status: " + s);
                }
            }
        });
        ad.downloadController.setStatusView(view);
    }

    @Test
    @Config(shadows = DeviceDownloadManager.class)
    public void adDownload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Downloads need no ad units, so both are null and the parameters are defaults.
        NewsSdk.getInstance().init(context, new NewsConfig("host-app", "user-1", null, null, new news.model.ConfigParams()));
        File dir = Files.createTempDirectory("content").toFile();
        Files.write(new File(dir, "game.apk").toPath(), new byte[200000]);
        ContentServer server = new ContentServer(dir);
        System.out.println("== ad app download ==");

        NewsAd ad = new NewsAd("com.example.game", server.url("game.apk"));
        ad.downloadController = new AdDownloadController(ad);
        // The first label is printed directly, because the watcher is attached only afterwards and
        // prints changes only.
        System.out.println("status: " + ad.downloadState.getText());
        statusView(context, ad);
        ad.downloadController.handleClick();
        // Status 2 marks the finished download; the installer intent it started is then popped and
        // printed.
        waitFor(() -> ad.downloadState.getStatus() == 2);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("install intent: " + install.getAction() + " " + install.getData());
        installPackage(context, ad.getPackageName());
        // 500 ms of run deliver the added broadcast before the next click, so that click opens the
        // app.
        run(500);
        ad.downloadController.handleClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("opened: " + open.getComponent().flattenToShortString());

        // missing.apk is never written, so this download ends in status 3.
        NewsAd missing = new NewsAd("com.example.other", server.url("missing.apk"));
        missing.downloadController = new AdDownloadController(missing);
        statusView(context, missing);
        missing.downloadController.handleClick();
        waitFor(() -> missing.downloadState.getStatus() == 3);
        System.out.println("retry:");
        // A click after the failure starts the download again; it fails again and the watcher
        // prints its labels.
        missing.downloadController.handleClick();
        waitFor(() -> missing.downloadState.getStatus() == 3);
        server.stop();
    }

    /** The host's countdown view: a text with the reading progress, then the reward. */
    public static class HostCountdownView extends AbstractCountdownView {
        public final TextView text;

        public HostCountdownView(Context context) {
            super(context);
            text = new TextView(context);
            addView(text);
        }

        @Override
        public void onStart(Object data) {
            // data is the object the listener passed to startCountdown, here "10 coins".
            text.setText("reading for " + data);
        }

        @Override
        public void onProgressUpdate(float progress, int seconds) {
            // The fraction becomes a whole, truncated percentage: progress 0.5 of a 10 s countdown
            // reads "50% of 10s", and 0.259 reads 25%.
            text.setText((int) (progress * 100) + "% of " + seconds + "s");
        }

        @Override
        public void onEnd(boolean rewardable) {
            text.setText(rewardable ? "rewarded" : "no reward");
        }

        @Override
        public void onEnd(boolean rewardable, Object data) {
            // Appends to what the view already shows, so after onEnd(true) it reads "rewarded: "
            // followed by data.
            text.append(": " + data);
        }
    }

    /** The host's reading listener: starts a 10s countdown that pauses after 5s without a scroll, and grants the reward. */
    public static class HostReadingListener implements NewsSdk.ReadingCountdownListener {
        /**
         * Each reading callback appends one entry in order; articleDetail prints the list after
         * the screen is destroyed.
         */
        public final List<String> events = new ArrayList<>();

        public void onReadingStart(NewsSdk.ReadingCountdownHandler handler, String sessionId, String url, int articleType) {
            events.add("start " + url);
            // The data "10 coins" is what HostCountdownView shows when the countdown starts.
            handler.startCountdown(10, 5, "10 coins");
        }

        public void onReadingPause(String sessionId, String url, int articleType) {
            events.add("pause");
        }

        public void onReadingResume(NewsSdk.ReadingCountdownHandler handler, String sessionId, String url, int articleType) {
            events.add("resume");
        }

        public void onReadingEnd(String sessionId, String url, int articleType) {
            events.add("end");
        }

        public void onReward(NewsSdk.ReadingRewardHandler handler, String sessionId, String url, int articleType, Object data) {
            events.add("reward " + data);
            // Reports the reward as granted, with the data followed by " granted" as the result
            // text.
            handler.setRewardResult(true, data + " granted");
        }
    }

    /** The SDK set up as a host does it: ads, limits and params from JSON, the countdown, the server. */
    public static HostReadingListener initNews(Context context, String server, String params) {
        // Gson's default lenient parsing accepts the unquoted keys and single quotes in
        // articleDetail's params.
        ConfigParams configParams = new JsonConverter().fromJson(params, ConfigParams.class);
        // Unlike the download tests, this config names an article ad unit and an interstitial ad
        // unit.
        NewsSdk.getInstance().init(context, new NewsConfig("host-app", "user-1", "article-unit", "inter-unit", configParams));
        HostReadingListener listener = new HostReadingListener();
        // The countdown is configured as a view class with wrap-content layout params, together
        // with the listener.
        NewsSdk.getInstance().setReadingCountdownConfig(new ReadingCountdownConfig(HostCountdownView.class,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), listener));
        // Sends the SDK's server requests to the local content server.
        ServerConfig.getInstance().setBaseUrl(server);
        return listener;
    }

    /** Opens an article as an app does, then runs its screen through Robolectric's activity controller. */
    public static ActivityController<YdNewsActivity> openArticle(Context context, String url) {
        // start() only starts an intent, so the intent is popped and the activity is built from
        // it; setup() runs that activity through create, start, resume and visible.
        YdNewsActivity.start(context, "123", 0, url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(YdNewsActivity.class, intent).setup();
    }

    private static String started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Each call consumes one started intent and names its screen and url extra, or gives
        // "nothing" when none was started.
        return next == null ? "nothing" : next.getComponent().getShortClassName() + " " + next.getStringExtra("url");
    }

    @Test
    public void articleDetail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("content").toFile();
        ContentServer server = new ContentServer(dir);
        // The params give an interstitial rate of 1, two in-article ads with a 0.2 miss
        // probability each, and an hourly limit of 1, which the second article at the end goes
        // beyond.
        HostReadingListener listener = initNews(context, server.url(""), "{interstitialRate: 1, nativeAdMissProbabilities: [0.2, 0.2],"
                + " adPositionScript: 'adHeights()', hourlyViewLimit: 1, dailyViewLimit: 10, rewardReportEnabled: true}");
        System.out.println("== article detail ==");

        ActivityController<YdNewsActivity> controller = openArticle(context, server.url("news/123.html"));
        Activity activity = controller.get();
        WebView webView = activity.findViewById(com.mob.newssdk.R.id.web_view);
        ShadowWebView web = shadowOf(webView);
        System.out.println("loaded: " + web.getLastLoadedUrl());
        // Idling the main looper lets queued work run before the ad SDK's AdSdk log lines are
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdSdk")) {
            System.out.println("ad sdk: " + item.msg);
        }

        // the web engine: progress, page finished, the ad heights script's answer
        web.getWebChromeClient().onProgressChanged(webView, 100);
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        System.out.println("script asked: " + web.getLastEvaluatedJavascript());
        // The answer lists two ad heights, 120 and 480, one for each of the two miss probabilities
        // in the params.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"heights\":[120,480]}");
        shadowOf(Looper.getMainLooper()).idle();
        // Each in-article ad is a child of the WebView, placed down the page with translationY,
        // and its first child is a TextView naming the ad.
        for (int i = 0; i < webView.getChildCount(); i++) {
            View ad = webView.getChildAt(i);
            System.out.println("in-article ad at y=" + ad.getTranslationY() + ": " + ((TextView) ((ViewGroup) ad).getChildAt(0)).getText());
        }
        System.out.println("ad margin script: " + web.getLastLoadedUrl());

        TextView countdown = ((HostCountdownView) ((ViewGroup) webView.getParent()).getChildAt(1)).text;
        // Looper time passes in steps of 3, 4, 4 and 2 s, with scrolls at 7 and 11 s. If reading
        // stops counting 5 s after the last scroll, the counted time is 5 + 4 + 2 = 11 s, past the
        // 10 s target.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("countdown: " + countdown.getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        System.out.println("countdown after 7s without a scroll: " + countdown.getText());
        webView.scrollTo(0, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        System.out.println("countdown after a scroll and 4s: " + countdown.getText());
        webView.scrollTo(0, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // waitFor keeps adding looper and real time until the countdown text starts with rewarded.
        waitFor(() -> countdown.getText().toString().startsWith("rewarded"));
        System.out.println("report the server decrypted: " + server.report());
        System.out.println("countdown view: " + countdown.getText());

        // Calls the link handler directly with three URLs: another article on the same server, an
        // outside page, and an article whose id starts with V_. started() then shows what each one
        // opened.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, server.url("article/456"));
        System.out.println("link article/456 opened: " + started());
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/promo");
        System.out.println("link promo opened: " + started());
        web.getWebViewClient().shouldOverrideUrlLoading(webView, server.url("article/V_789"));
        System.out.println("link article/V_789 opened: " + started() + ", this screen finishing: " + activity.isFinishing());
        // Takes the screen through pause, stop and destroy before the listener's events are
        // printed.
        controller.pause().stop().destroy();
        System.out.println("reading events: " + listener.events);

        // A second article in the same hour; with hourlyViewLimit at 1, the latest toast and the
        // finishing flag show how the limit is applied.
        ActivityController<YdNewsActivity> again = openArticle(context, server.url("news/124.html"));
        System.out.println("second article this hour: toast " + ShadowToast.getTextOfLatestToast()
                + ", finishing " + again.get().isFinishing());
        server.stop();
    }

    /** Registers the video with Robolectric's media player under each URL it may be played by. */
    public static void addMedia(String url, Context context) {
        // The holder may play either the proxy URL or the plain one, so both get a 10000 ms entry
        // with no preparation delay.
        for (String source : new String[]{url, VideoCache.getInstance(context).getProxyUrl(url)}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
    }

    @Test
    public void videoFeed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("content").toFile();
        writeMedia(dir);
        ContentServer server = new ContentServer(dir);
        System.out.println("== video feed ==");

        // The like listener declines, so holders and overlays handle likes; the share listener
        // returns true, so video overlays hear no share.
        VideoSdk.OnLikeClickListener likeListener = (id, type, like) -> {
            System.out.println("host like listener: " + id + " " + like + " (returns false)");
            return false;
        };
        VideoSdk.OnShareClickListener shareListener = (id, type, url, author, title) -> {
            System.out.println("host share listener: " + id + " " + title + " (returns true)");
            return true;
        };
        VideoSdk.ProgressListener progressListener = (id, type, position, duration) ->
                System.out.println("host progress listener: " + id + " " + position + "/" + duration);

        FrameLayout parent = new FrameLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        VideoFeedHolder.initPlayer(context);
        // first has 12345 likes and no avatar; second has 0 likes, which bind fills with a random
        // count, and an avatar.
        Video first = new Video(server.url("a.mp4"), "Author A", "First video", server.url("cover.png"), "", 12345, 10000);
        Video second = new Video(server.url("b.mp4"), "Author B", "Second video", server.url("cover.png"), server.url("cover.png"), 0, 10000);
        VideoFeedHolder[] holders = new VideoFeedHolder[2];
        Video[] videos = {first, second};
        for (int i = 0; i < 2; i++) {
            holders[i] = new VideoFeedHolder(inflater.inflate(R.layout.video_feed_item, parent, false),
                    likeListener, shareListener, progressListener, HostControllerView.class);
            holders[i].bind(new VideoItem("v" + (i + 1), videos[i]), i);
        }
        // The ad holder has no like or share listener, so both of its clicks reach its overlay.
        AdFeedHolder adHolder = new AdFeedHolder(inflater.inflate(R.layout.ad_feed_item, parent, false),
                null, null, progressListener, HostControllerView.class);
        adHolder.bind(new AdItem("ad1", new AdSdk.NativeExpressAd("game")), 2);
        run(2000);

        for (VideoFeedHolder h : holders) {
            System.out.println("video " + h.item.getId() + ": author=" + h.authorView.getText() + " title=" + h.titleView.getText()
                    + " likes=" + h.likeCountView.getText() + " avatar " + (h.avatarView.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                    + " cover " + (h.thumbView.getDrawable() != null ? "loaded" : "missing"));
        }
        ViewGroup adContainer = adHolder.itemView.findViewById(R.id.ad_container);
        System.out.println("ad " + adHolder.item.getId() + ": likes=" + adHolder.likeCountView.getText()
                + " rendered=" + ((TextView) adContainer.getChildAt(0)).getText());

        VideoFeedHolder holder = holders[0];
        addMedia(first.getVideoUrl(), context);
        holder.onStart();
        System.out.println("player url: " + VideoFeedHolder.player.getUrl());
        // 3 s of play come before the pause, so the bar read here shows about 3000 of 10000.
        run(3000);
        System.out.println("progress bar: " + holder.progressBar.getProgress() + "/" + holder.progressBar.getMax());
        holder.onPause();
        run(1000);
        holder.onResume();
        System.out.println("resumed playing: " + VideoFeedHolder.player.isPlaying());
        run(1000);

        // The declining like listener lets the holder mark the item liked and select the icon.
        holder.likeView.performClick();
        System.out.println("liked: " + holder.item.isLiked() + " icon selected: " + holder.likeIconView.isSelected());
        holder.shareView.performClick();
        // The ad's like and share both reach its overlay, the share with a null URL.
        adHolder.likeView.performClick();
        adHolder.shareView.performClick();
        System.out.println("controller events: " + ((HostControllerView) holder.controllerView).events);
        System.out.println("ad controller events: " + ((HostControllerView) adHolder.controllerView).events);

        // onStop logs the Analytics report, with a played time of about 3000 + 1000 = 4000 ms that
        // leaves out the paused second.
        holder.onStop();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            System.out.println("report: " + item.msg);
        }
        server.stop();
    }
}
