/*
 * Robolectric tests for the shared article detail screen, driven through the host example's init
 * and open helpers against a local content server. Each test first initialises the SDK with a JSON
 * parameter string, then opens screens and checks loading, view quotas, verification, the reading
 * countdown and reward report, in-article ads and link routing. WebView callbacks are invoked by
 * hand through the shadow, and time moves only when the main looper is idled. The clock is fixed
 * before each test, so hour and day limits depend only on how far the looper is advanced.
 */
package news.detail;

import static example.HostExample.initNews;
import static example.HostExample.openArticle;
import static example.HostExample.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mob.newssdk.R;
import com.mob.newssdk.core.detail.article.news.YdNewsActivity;
import com.mob.newssdk.core.detail.article.video.YdVideoActivity;
import com.mob.newssdk.utils.CryptoUtils;
import com.mob.newssdk.widget.VerifyView;
import com.mob.newssdk.widget.cardview.linkin.AdContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.time.Duration;

import example.HostExample.HostCountdownView;
import example.HostExample.HostReadingListener;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BaseDetailActivityTest {
    /**
     * Left without its closing brace so each test can append extra keys and then close it, as
     * setUp does with a bare "}".
     */
    private static final String PARAMS = "{interstitialRate: 1, nativeAdMissProbabilities: [0, 1], adPositionScript: 'adHeights()',"
            + " rewardReportEnabled: true";
    private Context context;
    private ContentServer server;
    /**
     * Reassigned whenever a test calls initNews again; its events list records the host callbacks
     * in order.
     */
    private HostReadingListener listener;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // 10:30 UTC, so that the view buckets don't roll over by chance: an hour later is the same day
        SystemClock.setCurrentTimeMillis(4102482600000L);
        // Each test gets a fresh temporary content directory and server, which tearDown stops.
        server = new ContentServer(Files.createTempDirectory("content").toFile());
        listener = initNews(context, server.url(""), PARAMS + "}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BaseDetailActivity<?> open(String path) {
        // openArticle returns an ActivityController for a set-up activity, so the returned screen
        // has already run its load or its quota checks.
        return openArticle(context, server.url(path)).get();
    }

    private static ShadowWebView web(BaseDetailActivity<?> activity) {
        return shadowOf(activity.webView);
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void pageFinished(BaseDetailActivity<?> activity) {
        // The shadow WebView loads nothing, so the client's page-finished callback is called
        // directly to start what the screen does after a load.
        web(activity).getWebViewClient().onPageFinished(activity.webView, activity.url);
    }

    @Test
    public void openArticleLoadsUrlShowsProgressGoesBackAndKeepsHistory() {
        // The query string is kept in the loaded URL but dropped from the read-history key checked
        // below.
        BaseDetailActivity<?> activity = open("news/1.html?from=feed");
        assertEquals(server.url("news/1.html?from=feed"), web(activity).getLastLoadedUrl());
        // Progress 40 shows the bar, and 99 is already enough to hide it, so the bar does not wait
        // for 100.
        web(activity).getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        web(activity).getWebChromeClient().onProgressChanged(activity.webView, 99);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        pageFinished(activity);
        assertTrue(context.getSharedPreferences("news_read_history", 0).contains(server.url("news/1.html")));

        // Back goes into the WebView history while it can go back, and finishes the screen only
        // once it cannot.
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity.setPortrait(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.orientation);

        Intent intent = new Intent(context, YdVideoActivity.class).putExtra("url", server.url("video/2.html"));
        // Video screens finish loading too, but they add nothing to the news read history.
        BaseDetailActivity<?> video = Robolectric.buildActivity(YdVideoActivity.class, intent).setup().get();
        pageFinished(video);
        assertFalse(context.getSharedPreferences("news_read_history", 0).contains(server.url("video/2.html")));
    }

    @Test
    public void hourAndDayLimitsCloseTheScreenWithoutUsingQuota() {
        listener = initNews(context, server.url(""), PARAMS + ", hourlyViewLimit: 2, dailyViewLimit: 3}");
        // With an hourly limit of 2 and a daily limit of 3, "a" and "b" fit, and "c" is refused
        // with one toast and no load.
        assertFalse(open("a").isFinishing());
        assertFalse(open("b").isFinishing());
        int toasts = ShadowToast.shownToastCount();
        BaseDetailActivity<?> third = open("c");
        assertTrue(third.isFinishing());
        assertNull(web(third).getLastLoadedUrl());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        // An hour later "d" opens, which shows the refused "c" was never counted: otherwise "d"
        // would be the fourth view of the day. "e" is then the fourth and is refused by the daily
        // limit.
        assertFalse(open("d").isFinishing());
        assertTrue(open("e").isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        // A day later the daily count has reset.
        assertFalse(open("f").isFinishing());
    }

    @Test
    public void verificationOnEveryNthViewPassesOrCloses() {
        listener = initNews(context, server.url(""), PARAMS + ", verifyInterval: 2, verifyConfig: 'https://check.example/v'}");
        // With an interval of 2 the first view loads straight away, and every second view is held
        // behind a check.
        assertNotNull(web(open("a")).getLastLoadedUrl());

        BaseDetailActivity<?> second = open("b");
        // The check is added as the WebView's first child, and the article URL stays unloaded
        // until it passes.
        VerifyView check = (VerifyView) second.webView.getChildAt(0);
        assertEquals("https://check.example/v", shadowOf(check).getLastLoadedUrl());
        assertNull(web(second).getLastLoadedUrl());
        ((VerifyView.Bridge) shadowOf(check).getJavascriptInterface(VerifyView.JS_INTERFACE)).pass();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.url("b"), web(second).getLastLoadedUrl());
        assertNull(check.getParent());

        assertNotNull(web(open("c")).getLastLoadedUrl());
        BaseDetailActivity<?> fourth = open("d");
        check = (VerifyView) fourth.webView.getChildAt(0);
        ((VerifyView.Bridge) shadowOf(check).getJavascriptInterface(VerifyView.JS_INTERFACE)).fail();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fourth.isFinishing());
        // the failed view was not counted, so the next is the fourth again
        assertTrue(open("e").webView.getChildAt(0) instanceof VerifyView);
    }

    private TextView startReading(BaseDetailActivity<?> activity) {
        pageFinished(activity);
        android.view.ViewGroup webRoot = activity.findViewById(R.id.web_root);
        // The countdown view sits second in web_root, after the WebView, once the page has
        // finished.
        return ((HostCountdownView) webRoot.getChildAt(1)).text;
    }

    /** Reads on with a scroll every 4s, within the host's 5s timeout. */
    private static void readOn(BaseDetailActivity<?> activity, int seconds) {
        // For 11 seconds this scrolls and idles 4, 4 and 3 seconds, and for 5 seconds 4 and then
        // 1, so no gap exceeds 4 seconds.
        for (int t = 0; t < seconds; t += 4) {
            activity.webView.scrollBy(0, 10);
            idle(Math.min(4, seconds - t));
        }
    }

    @Test
    public void countdownPausesWithoutScrollAndEndsInReportedReward() throws Exception {
        ActivityController<YdNewsActivity> controller = openArticle(context, server.url("news/3.html"));
        BaseDetailActivity<?> activity = controller.get();
        TextView countdown = startReading(activity);
        assertEquals("start " + server.url("news/3.html"), listener.events.get(0));
        idle(3);
        // A 10 s countdown reads 10% per second, so 3 seconds give 30%.
        assertEquals("30% of 10s", countdown.getText().toString());
        idle(3);
        String paused = countdown.getText().toString();
        // With no scroll the count stops near the 5 s mark, 49% or 50% depending on tick timing,
        // and then stays put until the next scroll.
        assertTrue(paused, paused.matches("(49|50)% of 10s"));
        idle(2);
        assertEquals(paused, countdown.getText().toString());
        activity.webView.scrollTo(0, 100);
        idle(1);
        assertNotEquals(paused, countdown.getText().toString());

        // Pausing and resuming the controller produces one host event each, in order.
        controller.pause().resume();
        assertEquals("pause", listener.events.get(1));
        assertEquals("resume", listener.events.get(2));

        // Calling onFinish before the countdown is done adds no event, so the count stays at the
        // start, pause and resume.
        activity.onFinish(null);
        assertEquals(3, listener.events.size());

        readOn(activity, 5);
        // The reward shows only after the report request to the server completes, so this waits
        // instead of idling a fixed time.
        waitFor(() -> countdown.getText().toString().startsWith("rewarded"));
        assertEquals("rewarded: 10 coins granted", countdown.getText().toString());
        assertEquals("reward 10 coins", listener.events.get(3));
        // The report holds the user and session ids, a type and action 3.
        assertTrue(server.report(), server.report().matches("\\{\"userId\":\"user-1\",\"sessionId\":\"\\w+\",\"type\":\".*\",\"action\":3}"));
    }

    @Test
    public void rewardGoesAheadWithoutReportWhenOffOrEncryptionFails() throws Exception {
        listener = initNews(context, server.url(""), "{rewardReportEnabled: false}");
        BaseDetailActivity<?> first = open("a");
        TextView countdown = startReading(first);
        // Eleven seconds of scrolled reading cover the whole 10 s countdown.
        readOn(first, 11);
        assertEquals("rewarded: 10 coins granted", countdown.getText().toString());

        listener = initNews(context, server.url(""), "{rewardReportEnabled: true}");
        byte[] key = ReflectionHelpers.getStaticField(CryptoUtils.class, "key");
        // The static key is swapped for a five-byte array and restored in finally, so later tests
        // keep the original key even if this part throws.
        ReflectionHelpers.setStaticField(CryptoUtils.class, "key", new byte[5]);
        try {
            BaseDetailActivity<?> second = open("b");
            countdown = startReading(second);
            readOn(second, 11);
        } finally {
            ReflectionHelpers.setStaticField(CryptoUtils.class, "key", key);
        }
        assertEquals("rewarded: 10 coins granted", countdown.getText().toString());
        // The reward text is unchanged in both cases, and the server received no report.
        assertNull(server.report());
    }

    @Test
    public void inArticleAdsFollowScriptHeightsAndForwardDrags() {
        ShadowLog.clear();
        BaseDetailActivity<?> activity = open("news/4.html");
        shadowOf(Looper.getMainLooper()).idle();
        // interstitialRate 1 leads to one log line under the ad SDK tag once the looper runs; the
        // rate-0 screen at the end logs none.
        assertEquals(1, ShadowLog.getLogsForTag("AdSdk").size());
        pageFinished(activity);
        // The script evaluated after the load is the adPositionScript value from PARAMS.
        assertEquals("adHeights()", web(activity).getLastEvaluatedJavascript());
        web(activity).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"heights\":[100]}");
        shadowOf(Looper.getMainLooper()).idle();
        // One height in the script result places one container as a WebView child, translated down
        // by that height.
        assertEquals(1, activity.webView.getChildCount());
        AdContainer ad = activity.adContainers.get(0);
        assertSame(ad, activity.webView.getChildAt(0));
        assertEquals(100f, ad.getTranslationY(), 0f);
        // The page's top margin is set through a javascript: URL to the ad's height plus 60, so
        // with a height of 40 the call is setMarginTop(0,"100px").
        int offsetDp = ad.getHeight() + 60;
        assertEquals("javaScript:setMarginTop(0,\"" + offsetDp + "px\")", web(activity).getLastLoadedUrl());
        // page-finished again, as on an in-page load: the placed ad moves and is not added twice
        pageFinished(activity);
        // The second result moves the same container to 120 instead of adding another.
        web(activity).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"heights\":[120]}");
        assertEquals(1, activity.webView.getChildCount());
        assertEquals(120f, ad.getTranslationY(), 0f);

        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300, 0));
        // A 20 px upward drag from 300 to 280 is expected to leave the WebView scrolled to 40, and
        // a 50 px downward drag from there brings it back to 0, not below.
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 280, 0));
        assertEquals(40, activity.webView.getScrollY());
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 330, 0));
        assertEquals(0, activity.webView.getScrollY());

        // a miss probability of 1 keeps every tap from the second ad, 0 from none of the first
        boolean[] tapped = new boolean[2];
        // The list holds two containers even though only the first was placed in the WebView, and
        // each one's first child receives the tap.
        for (int i = 0; i < 2; i++) {
            final int index = i;
            AdContainer container = activity.adContainers.get(i);
            container.getChildAt(0).setOnTouchListener((v, e) -> tapped[index] = true);
            container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        assertTrue(tapped[0]);
        assertFalse(tapped[1]);

        // Re-initialising with only interstitialRate 0 is enough to stop the interstitial log on
        // the next screen.
        listener = initNews(context, server.url(""), "{interstitialRate: 0}");
        ShadowLog.clear();
        open("news/5.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("AdSdk").isEmpty());
    }

    @Test
    public void linksOpenNewsVideoOrLandingUnlessNotIntercept() {
        BaseDetailActivity<?> activity = open("news/6.html");
        // Server article links are consumed and open a new news screen with the id taken from the
        // path, while this screen stays open.
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView, server.url("article/77")));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YdNewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("77", next.getStringExtra("articleId"));
        assertFalse(activity.isFinishing());

        // Any other host opens a landing page screen.
        web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://example.com/");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().endsWith("LandingPageActivity"));

        // An id starting with "V_" opens the video screen, and this screen finishes.
        web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView, server.url("article/V_8"));
        assertEquals(YdVideoActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Intent intent = new Intent(context, YdNewsActivity.class).putExtra("url", server.url("x")).putExtra("not_intercept", true);
        BaseDetailActivity<?> kept = Robolectric.buildActivity(YdNewsActivity.class, intent).setup().get();
        assertFalse(web(kept).getWebViewClient().shouldOverrideUrlLoading(kept.webView, server.url("article/9")));
        // getNextStartedActivity removes each intent it returns, so null here means the
        // not_intercept screen started nothing and let the WebView load the link itself.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
