/*
 * Shows an article in a LiteWebView and runs ads, view limits and a reading-reward countdown
 * around it. initView finds the layout views and starts native and interstitial ad loads; initData
 * creates a session id, configures the web view and, only if the hourly and daily view limits (and
 * an optional verification) pass, loads the url. The first onPageFinished reports reading start to
 * the reading-countdown listener, which may call back to add a countdown view; CountdownTimer
 * callbacks then drive that view, pause it when scrolling stops, and on finish optionally report
 * to the server before asking the listener for the reward. Native ads float over the web view at
 * heights returned by a page script, and lifecycle methods pause and resume the web view and timer
 * while forwarding pause, resume and end to the listener.
 */
package news.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mob.adsdk.AdSdk;
import com.mob.newssdk.AbstractCountdownView;
import com.mob.newssdk.NewsConfig;
import com.mob.newssdk.NewsSdk;
import com.mob.newssdk.R;
import com.mob.newssdk.ReadHistory;
import com.mob.newssdk.ReadingCountdownConfig;
import com.mob.newssdk.ServerConfig;
import com.mob.newssdk.core.detail.ad.LandingPageActivity;
import com.mob.newssdk.core.detail.article.news.YdNewsActivity;
import com.mob.newssdk.core.detail.article.video.YdVideoActivity;
import com.mob.newssdk.core.newweb.LiteWebChromeClient;
import com.mob.newssdk.core.newweb.LiteWebView;
import com.mob.newssdk.utils.CountdownTimer;
import com.mob.newssdk.utils.CryptoUtils;
import com.mob.newssdk.utils.DensityUtils;
import com.mob.newssdk.utils.HttpClient;
import com.mob.newssdk.utils.IdUtils;
import com.mob.newssdk.utils.PrefUtils;
import com.mob.newssdk.utils.SessionTracker;
import com.mob.newssdk.utils.StringCodec;
import com.mob.newssdk.utils.StringUtils;
import com.mob.newssdk.utils.ToastUtils;
import com.mob.newssdk.widget.VerifyView;
import com.mob.newssdk.widget.cardview.linkin.AdContainer;
import com.mob.newssdk.widget.views.AdFrameLayout;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import news.base.BaseActivity;
import news.http.HttpCallback;
import news.http.HttpRequest;
import news.http.HttpResponse;
import news.json.JsonConverter;
import news.log.Logger;
import news.model.AdHeightList;
import news.model.ConfigParams;
import news.model.ReadingRequest;
import news.model.ReadingResponse;
import news.presenter.BasePresenter;

/**
 * Base for article detail screens. It is its own chrome-client callback for progress and its own
 * CountdownTimer callback. Subclasses must assign webView, url and articleType before initData
 * runs, because setupWebView silently skips a null web view and the limit check adds views to it.
 */
public abstract class BaseDetailActivity<P extends BasePresenter> extends BaseActivity<P>//
        implements LiteWebChromeClient.ChromeClientCallback, CountdownTimer.Callback {

    /**
     * Tag for the Logger call made when a countdown view cannot be constructed.
     */
    private static final String TAG = StringCodec.decode("09'++:3"); //$NON-NLS-1$
    /**
     * Joined with the app id and a per-counter suffix to build the preference keys in
     * checkLimitsThenRun, so view counts are kept separately per app id.
     */
    private static final String KEY_PREFIX = StringCodec.decode("P9'+M)/*=q"); //$NON-NLS-1$

    /**
     * Loaded by loadArticle and by the reload listener, and passed with its query removed
     * (getCurrentUrl) to history and listener callbacks.
     */
    protected String url;
    /**
     * Created once per initData and passed to every reading-countdown callback and to the reward
     * report, tying them to this screen.
     */
    private String sessionId;
    /**
     * Type 1 enables native ads and read history; type 2 disables the idle-scroll pause. The value
     * is also forwarded to every listener callback.
     */
    protected int articleType;

    protected ProgressBar progressBar;

    protected LiteWebView webView;
    private FrameLayout webRoot;
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Read from the "not_intercept" intent extra; when true, shouldOverrideUrlLoading returns
     * false at once and starts no other activity.
     */
    private boolean notIntercept;
    private AbstractCountdownView countdownView;

    private CountdownTimer countdownTimer = new CountdownTimer(10L, this);
    /**
     * Countdown length in seconds, also shown by the countdown view and used in onFinish to check
     * the elapsed time.
     */
    protected int countdownSeconds;
    /**
     * Seconds without scrolling after which onTick pauses the timer; 0 or less turns the idle
     * pause off.
     */
    private int scrollTimeoutSeconds;
    private long lastScrollTime;
    /**
     * Set in onStart; onFinish ignores a finish while this is still 0.
     */
    private long countdownStartTime;
    /**
     * Opaque value from the listener, passed back to the countdown view and onReward and
     * replaceable by the reward handler.
     */
    private Object countdownData;
    /**
     * Set on first page finish when a countdown config exists; the pause, resume and end callbacks
     * are sent only while it is true.
     */
    private boolean readingStarted;

    /**
     * Makes the first-load work (history, onReadingStart) run once, although onPageFinished fires
     * for every page and redirect.
     */
    private boolean pageLoaded;
    /**
     * Lets addCountdownView pause a timer it has just started if the listener answered while the
     * activity is in the background.
     */
    private boolean paused;

    private AdFrameLayout topAdContainer;
    private AdFrameLayout bottomAdContainer;
    /**
     * Set only when ads load; adHeights comes from the page script in dp. Both must be present
     * before layoutAdContainers does anything.
     */
    List<AdSdk.NativeExpressAd> nativeAds;
    List<Integer> adHeights;

    /**
     * One entry per ad container, added as 0 in onAdLoad together with its container so indexes
     * line up; each becomes the container's rendered height in px plus a spacing value.
     */
    List<Integer> adTopOffsets = new ArrayList<Integer>(3);
    List<AdContainer> adContainers = new ArrayList<AdContainer>(3);

    /**
     * Called both when ads load and each time the height script returns, so whichever arrives
     * second does the layout. The loop indexes adContainers, which holds one container per loaded
     * ad, and stops at the shorter of the ad and height lists.
     */
    private void layoutAdContainers() {
        if (webView == null) {
            return;
        }
        if (nativeAds != null && adHeights != null) {
            for (int i = 0; i < Math.min(nativeAds.size(), adHeights.size()); i++) {
                final AdContainer container = adContainers.get(i);
                // Heights from the script are in dp; translation is in px.
                container.setTranslationY(DensityUtils.dpToPx(this, adHeights.get(i)));
                // Skips the add on repeat calls so each container is a child of the web view once.
                if (container.getParent() == null) {
                    webView.addView(container);
                }

                final int index = i;
                container.getViewTreeObserver().addOnGlobalLayoutListener(//
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener stays registered and runs on every layout pass; a
                                // container with zero height has not rendered yet and is skipped.
                                if (container.getHeight() > 0) {
                                    // Example: the second ad (index 1) rendered 250 px tall gives
                                    // 250 + 2 * 60 = 370 px.
                                    int offsetPx = container.getHeight() + (index + 1) * 60;
                                    adTopOffsets.set(index, offsetPx);
                                    int offsetDp = DensityUtils.pxToDp(BaseDetailActivity.this, offsetPx);
                                    if (webView != null) {
                                        // Calls the page function setMarginTop with the slot index
                                        // and the offset in dp, so the page leaves room where the
                                        // ad sits.
                                        webView.loadJavaScript("javaScript:setMarginTop(" + index + ",\"" + offsetDp + "px\")");
                                    }

                                    // adjust following ads' top offset
                                    for (int j = index + 1; j < Math.min(nativeAds.size(), adHeights.size()); j++) {
                                        // Each later ad moves down by the offsets of all ads
                                        // before it. Example: ad 2 at 300 px with offsets [370,
                                        // 430] ends at 300 + 370 + 430 = 1100 px.
                                        int offset = DensityUtils.dpToPx(BaseDetailActivity.this, adHeights.get(j));
                                        for (int k = 0; k < j; k++) {
                                            offset += adTopOffsets.get(k);
                                        }
                                        adContainers.get(j).setTranslationY(offset);
                                    }
                                }
                            }
                        });

                // forward vertical drags on the ad to the web view
                container.setOnInterceptTouchEventListener(new AdContainer.OnInterceptTouchEventListener() {

                    // Last move position in dp; -1 means no move yet. It is only reset at the end
                    // of each move, so the first move of a new drag compares against the previous
                    // drag.
                    float lastY = -1;

                    @Override
                    public void onInterceptTouchEvent(MotionEvent event) {
                        if (MotionEvent.ACTION_MOVE == event.getAction()) {
                            float rawY = event.getRawY();
                            rawY = DensityUtils.pxToDp(BaseDetailActivity.this, rawY);
                            if (lastY >= 0) {
                                int delta = (int) (lastY - rawY);
                                // Example: a finger moving from 400 to 390 gives delta 10, doubled
                                // to scroll 20 down.
                                delta = delta * 2;
                                // A scroll that would go above the top snaps to 0; jumps of 100 or
                                // more, such as the first move of a new drag, are dropped.
                                if (webView.getScrollY() + delta < 0) {
                                    webView.scrollTo(0, 0);
                                } else if (Math.abs(delta) < 100) {
                                    webView.scrollBy(0, delta);
                                }
                            }
                            lastY = rawY;
                        }
                    }
                });
            }
        }
    }

    /**
     * Math.random() is in [0, 1), so a rate of 0.3 shows the ad about 30% of the time, 0 never and
     * 1 or more always.
     */
    private boolean shouldShowInterstitialAd() {
        ConfigParams params = NewsSdk.getInstance().getConfig().getParams();
        return NewsSdk.getInstance().hasAd() && Math.random() < params.getInterstitialRate();
    }

    /**
     * Needs KitKat for evaluateJavascript, which supplies the heights. One ad is requested per
     * miss probability, so an empty list means no ads.
     */
    private boolean shouldShowNativeAd() {
        ConfigParams params = NewsSdk.getInstance().getConfig().getParams();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT//
                && 1 == articleType//
                && NewsSdk.getInstance().hasAd()//
                && params.getNativeAdMissProbabilities() != null//
                && !params.getNativeAdMissProbabilities().isEmpty()//
                && !StringUtils.isEmpty(params.getAdPositionScript());//
    }

    /**
     * When enabled, the countdown only runs while the user keeps scrolling; type 2 articles and a
     * timeout of 0 or less keep it running.
     */
    private boolean isScrollReadingEnabled() {
        return //
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT//
                        && 2 != articleType //
                        && scrollTimeoutSeconds > 0;
    }

    /**
     * Back steps through web history before leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Views are detached and ads and the web view destroyed before super. The reading end is sent
     * once, only if reading started, and the flag is cleared.
     */
    @Override
    public void onDestroy() {
        webRoot.removeAllViews();

        if (nativeAds != null) {
            for (AdSdk.NativeExpressAd nativeExpressAd : nativeAds) {
                nativeExpressAd.destroy();
            }
        }
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

        ReadingCountdownConfig countdownConfig = NewsSdk.getInstance().getReadingCountdownConfig();
        if (countdownConfig != null && readingStarted) {
            readingStarted = false;
            countdownConfig.getListener().onReadingEnd(sessionId, getCurrentUrl(), articleType);
        }
    }

    @Override
    public void onPause() {
        // Set before anything else so a countdown view added after this point starts paused.
        paused = true;
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
        // Only a running timer is paused, so a timer already paused for idle scrolling stays
        // paused.
        if (countdownTimer.isRunning()) {
            countdownTimer.pause();
        }

        ReadingCountdownConfig countdownConfig = NewsSdk.getInstance().getReadingCountdownConfig();
        if (countdownConfig != null && readingStarted) {
            countdownConfig.getListener().onReadingPause(sessionId, getCurrentUrl(), articleType);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * If the timer was paused it is resumed, and the listener gets a handler that can restart the
     * countdown with new seconds, timeout and data on the existing countdown view. Otherwise the
     * handler passed is null.
     */
    @Override
    public void onResume() {
        paused = false;
        super.onResume();

        if (null != webView) {
            webView.onResume();
        }
        SessionTracker.touch();
        NewsSdk.ReadingCountdownHandler readingCountdownHandler = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (countdownTimer.isPaused()) {
                countdownTimer.resume();
                readingCountdownHandler = new NewsSdk.ReadingCountdownHandler() {
                    @Override
                    public void startCountdown(//
                                               int seconds,//
                                               int timeoutSeconds,//
                                               Object data) {
                        countdownSeconds = seconds;
                        scrollTimeoutSeconds = timeoutSeconds;
                        countdownData = data;
                        // Resetting the scroll time stops onTick from pausing the restarted
                        // countdown at once for old idleness.
                        lastScrollTime = System.currentTimeMillis();
                        countdownTimer.start(seconds * 1000L);
                    }
                };
            }
        }
        ReadingCountdownConfig countdownConfig = NewsSdk.getInstance().getReadingCountdownConfig();
        if (countdownConfig != null && readingStarted) {
            countdownConfig.getListener().onReadingResume(readingCountdownHandler, sessionId, getCurrentUrl(), articleType);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called on every page finish, after the first-load work.
     */
    public abstract void onPageLoaded(WebView view, String url);

    /**
     * Its result is what shouldOverrideUrlLoading returns, after any detail or landing activity
     * has already been started.
     */
    public abstract boolean shouldInterceptUrl(WebView view, String url);

    /**
     * Removes the query string: "a/b?id=1" gives "a/b", a url without '?' is returned whole, and
     * null gives null.
     */
    private String getCurrentUrl() {
        if (url == null) {
            return null;
        }

        int i = url.indexOf('?');
        if (i < 0) {
            return url;
        }

        return url.substring(0, i);
    }

    /**
     * The session id comes first so every later callback shares it. The web view is configured
     * before the limit check because the verification view is added to it. Loading and scroll
     * tracking start only if the check passes; otherwise the activity finishes without loading.
     */
    @Override
    protected void initData() {
        sessionId = IdUtils.newId();
        setupWebView(this, webView);

        checkLimitsThenRun(this, new Runnable() {
            @Override
            public void run() {
                loadArticle();

                webView.setOnScrollChangeCallback(new LiteWebView.OnScrollChangeCallback() {
                    @Override
                    public void onScrollChanged(View webView, int dx, int dy, int oldx, int oldy) {
                        // Scrolling undoes an idle pause from onTick and restarts the idle clock.
                        if (isScrollReadingEnabled()) {
                            if (countdownTimer.isPaused()) {
                                countdownTimer.resume();
                            }
                            lastScrollTime = System.currentTimeMillis();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // A missing intent counts as false.
        notIntercept = null == intent ? false : intent.getBooleanExtra("not_intercept", false); //$NON-NLS-1$
        progressBar = findViewById(R.id.progressBar);
        // Shown at start; onProgressChanged hides it once loading is nearly done.
        progressBar.setVisibility(View.VISIBLE);

        topAdContainer = findViewById(R.id.express_top_container);
        bottomAdContainer = findViewById(R.id.express_bottom_container);

        webRoot = findViewById(R.id.web_root);

        // The first time each ad container becomes visible it is tagged with a digest of the
        // current time; later visibility keeps that tag.
        topAdContainer.setAdVisibilityCallBack(new AdFrameLayout.AdVisibilityCallBack() {
            @Override
            public void onAdVisible(View adView) {
                if (topAdContainer.getTag() == null) {
                    topAdContainer.setTag(IdUtils.digest("" + System.currentTimeMillis()));
                }
            }
        });
        bottomAdContainer.setAdVisibilityCallBack(new AdFrameLayout.AdVisibilityCallBack() {
            @Override
            public void onAdVisible(View adView) {
                if (bottomAdContainer.getTag() == null) {
                    bottomAdContainer.setTag(IdUtils.digest("" + System.currentTimeMillis()));
                }
            }
        });

        if (shouldShowNativeAd()) {
            String unitId = NewsSdk.getInstance().getConfig().getArticleUnitId();
            // Ads are requested at the full screen width in dp, one per configured miss
            // probability.
            float adWidth = DensityUtils.pxToDp(this, DensityUtils.getScreenWidth());
            final List<Double> missProbabilities = NewsSdk.getInstance().getConfig().getParams().getNativeAdMissProbabilities();
            AdSdk.getInstance().loadNativeExpressAd(this, unitId, adWidth, missProbabilities.size(), new AdSdk.NativeExpressAdListener() {
                @Override
                public void onAdLoad(List<AdSdk.NativeExpressAd> ads) {
                    // Each ad gets its own container with the miss probability at the same index,
                    // a 0 offset slot, and is rendered into it.
                    for (int i = 0; i < ads.size(); i++) {
                        AdContainer adContainer = new AdContainer(BaseDetailActivity.this);
                        adContainer.setMissProbability(missProbabilities.get(i));
                        adContainer.setLayoutParams(//
                                new FrameLayout.LayoutParams(//
                                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        adContainers.add(adContainer);
                        adTopOffsets.add(0);
                        ads.get(i).render(adContainer);
                    }
                    // Assigned after the containers exist, since layoutAdContainers reads
                    // adContainers by ad index.
                    nativeAds = ads;
                    layoutAdContainers();
                }

                @Override
                public void onError(String unitId, int code, String msg) {
                }

                @Override
                public void onAdShow(String adId) {
                }

                @Override
                public void onAdClick(String adId) {
                }

                @Override
                public void onAdClose(String adId) {
                }
            });
        }
        if (shouldShowInterstitialAd()) {
            final String unitId = NewsSdk.getInstance().getConfig().getInterUnitId();
            // Interstitial ads are requested 50 dp narrower than the screen; none of the callbacks
            // act.
            final float adWidth = DensityUtils.pxToDp(this, DensityUtils.getScreenWidth()) - 50;
            AdSdk.getInstance().loadInterstitialAd(this, unitId, adWidth, new AdSdk.InterstitialAdListener() {
                @Override
                public void onAdLoad(String adId) {
                }

                @Override
                public void onAdShow(String adId) {
                }

                @Override
                public void onAdClick(String adId) {
                }

                @Override
                public void onAdClose(String adId) {
                }

                @Override
                public void onError(String adId, int code, String msg) {
                }
            });
        }
    }

    /**
     * Does nothing if the web view is missing or the url is empty.
     */
    public void loadArticle() {
        if (webView != null && !StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onFinish(CountdownTimer timer) {
        // No view means no countdown was added by the listener, so there is nothing to finish.
        if (countdownView == null) {
            return;
        }

        // Accepts the finish only after the full time since onStart, minus 100 ms tolerance.
        // Example: 30 seconds needs at least 29900 ms; time spent paused also counts.
        if (countdownStartTime <= 0 //
                || System.currentTimeMillis() - countdownStartTime < countdownSeconds * 1000 - 100) {
            return;
        }

        final ReadingCountdownConfig countdownConfig = NewsSdk.getInstance().getReadingCountdownConfig();
        if (countdownConfig == null) {
            return;
        }

        // Asks the listener for the reward. The handler it passes keeps countdownData up to date
        // and shows the result on the countdown view only while the activity is alive; the
        // one-argument form keeps the current data.
        final Runnable finishReading = new Runnable() {
            @Override
            public void run() {
                NewsSdk.ReadingCountdownListener countdownListener = countdownConfig.getListener();
                NewsSdk.ReadingRewardHandler handler = new NewsSdk.ReadingRewardHandler() {
                    @Override
                    public void setRewardResult(boolean rewardable) {
                        setRewardResult(rewardable, countdownData);
                    }

                    @Override
                    public void setRewardResult(boolean rewardable, Object data) {
                        countdownData = data;
                        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                            return;
                        }
                        countdownView.onEnd(rewardable);
                        countdownView.onEnd(rewardable, countdownData);
                    }
                };
                countdownListener.onReward(handler, sessionId, getCurrentUrl(), articleType, countdownData);
            }
        };

        NewsConfig config = NewsSdk.getInstance().getConfig();
        // With reporting off, the reward is asked for at once.
        if (!config.getParams().isRewardReportEnabled()) {
            finishReading.run();
            return;
        }

        // The report carries the user id, session id, a type and action 3. It is sent as JSON,
        // Base64-encoded, encrypted, then Base64-encoded again as the body; if encryption returns
        // null the report is skipped and the reward asked for directly.
        ReadingRequest info = new ReadingRequest();
        info.setUserId(config.getUserId());
        info.setSessionId(sessionId);
        info.setType(StringCodec.decode("09'+"));
        info.setAction(3);
        JsonConverter json = new JsonConverter();
        String jsonStr = json.toJson(info);
        byte[] bytes = CryptoUtils.encrypt(Base64.encodeToString(jsonStr.getBytes(), Base64.NO_WRAP));
        if (bytes == null) {
            finishReading.run();
            return;
        }

        String content = Base64.encodeToString(bytes, Base64.NO_WRAP);
        String url = ServerConfig.getInstance().getBaseUrl();
        // The key id is appended to the path so the server can pick the matching key.
        url = url + StringCodec.decode("o/.90o,.") + CryptoUtils.getKeyId();
        HttpClient.getInstance().post(null, url, null, null, content.getBytes(), StringCodec.decode("*9&*o.2=50"), //
                new HttpCallback<ReadingResponse>(getMainLooper()) {
                    @Override
                    public void onSuccess(HttpRequest request, HttpResponse<ReadingResponse> response) {
                        finishReading.run();
                    }

                    @Override
                    public void onFailure(HttpRequest request, Throwable t) {
                        if (!request.isCanceled()) {
                            finishReading.run();
                        }
                    }
                });
    }

    @Override
    public void onStart(CountdownTimer timer) {
        if (countdownView != null) {
            // The start time set here is what onFinish measures against.
            countdownStartTime = System.currentTimeMillis();
            countdownView.onStart(countdownData);
        }
    }

    @Override
    public void onTick(CountdownTimer timer, long millisUntilFinished,//
                       long totalMillis) {
        if (countdownView != null) {
            // Example: 30000 ms total with 12000 ms left gives (30000 - 12000) / 30000 = 0.6.
            float progress = (float) (totalMillis - millisUntilFinished) / totalMillis;
            countdownView.onProgressUpdate(progress, countdownSeconds);

            // Example: with a 10 second timeout, a tick 10000 ms or more after the last scroll
            // pauses the timer until the next scroll.
            if (isScrollReadingEnabled() && System.currentTimeMillis() - lastScrollTime >= scrollTimeoutSeconds * 1000L) {
                // no scrolling for too long, pause countdown
                timer.pause();
            }
        }
    }

    /**
     * The parameter and the field are the same web view when called from initData; both are used
     * below. Nothing is set up if either argument is null.
     */
    private void setupWebView(final Activity activity, final LiteWebView webView) {
        if (activity == null || webView == null) {
            return;
        }
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.init();

        this.webView.setChromeClientCallback(this);
        // Reloading always reloads the current url field and reports the reload as handled.
        this.webView.setReloadUrlListener(new LiteWebView.ReloadUrlListener() {
            @Override
            public boolean onReload() {
                BaseDetailActivity.this.webView.loadUrl(url);
                return true;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start without a tap on API 17 and above.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Consuming the long click stops the web view's default long-press handling; subclasses
        // enable this by returning false from isLongClickAllowed.
        if (!isLongClickAllowed()) {
            webView.setLongClickable(false);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        webView.setPageLoadListener(new LiteWebView.PageLoadListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // First page finish only: record history for type 1 and tell the listener reading
                // has started.
                if (!pageLoaded) {
                    pageLoaded = true;
                    if (1 == articleType) {
                        ReadHistory.getInstance().add(getCurrentUrl());
                    }

                    final ReadingCountdownConfig countdownConfig = NewsSdk.getInstance().getReadingCountdownConfig();
                    if (countdownConfig != null) {
                        readingStarted = true;
                        countdownConfig.getListener().onReadingStart(new NewsSdk.ReadingCountdownHandler() {
                            @Override
                            public void startCountdown(int seconds, int timeoutSeconds, Object data) {
                                // The listener may answer late, so an answer after the activity is
                                // finishing or destroyed is dropped.
                                if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                                    return;
                                }

                                Class<? extends AbstractCountdownView> countdownViewCls = countdownConfig.getCountdownViewClass();
                                try {
                                    // The configured view class needs a public constructor taking
                                    // a Context; any failure is logged and the page runs without a
                                    // countdown.
                                    Constructor<?> constructor = countdownViewCls.getConstructor(Context.class);
                                    AbstractCountdownView countdownView = (AbstractCountdownView) constructor.newInstance(BaseDetailActivity.this);
                                    addCountdownView(countdownView, countdownConfig.getLayoutParams(), seconds, timeoutSeconds, data);
                                } catch (Exception e) {
                                    Logger.error(TAG, "add countdown view error:", e);
                                }
                            }
                        }, sessionId, getCurrentUrl(), articleType);
                    }
                }

                onPageLoaded(view, url);

                // The script runs after each page finish on KitKat and above; an empty result or
                // the string "null" means no positions, and unparsable JSON is ignored.
                String adPositionScript = NewsSdk.getInstance().getConfig().getParams().getAdPositionScript();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || StringUtils.isEmpty(adPositionScript)) {
                    return;
                }
                if (BaseDetailActivity.this.webView != null) {
                    BaseDetailActivity.this.webView.evaluateJavascript(adPositionScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            if (StringUtils.isEmpty(s) || "null".equals(s)) {
                                return;
                            }
                            AdHeightList adHeightList;
                            try {
                                adHeightList = new JsonConverter().fromJson(s, AdHeightList.class);
                            } catch (Exception e) {
                                return;
                            }

                            // Each result replaces the previous heights and lays the ads out
                            // again.
                            adHeights = adHeightList.getHeights();
                            if (adHeights != null && !adHeights.isEmpty()) {
                                layoutAdContainers();
                            }
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With the flag set, the web view loads the link itself and none of the routing
                // below runs.
                if (notIntercept) {
                    return false;
                }
                if (!StringUtils.isEmpty(url)) {
                    // A link with no path opens the landing page. A path "article/<id>" opens a
                    // video screen, finishing this one, when the id contains "V_", or a news
                    // screen otherwise; e.g. "/article/V_12" goes to YdVideoActivity. Any other
                    // path opens the landing page, and an empty url opens nothing.
                    List<String> pathSegments = Uri.parse(url).getPathSegments();
                    if (null == pathSegments || pathSegments.size() <= 0) {
                        LandingPageActivity.start(BaseDetailActivity.this, null, url, 0L);
                    } else {
                        String actionType = pathSegments.get(0);
                        if (!StringUtils.isEmpty(actionType) && actionType.equals("article") && pathSegments.size() > 1) {
                            String articleId = pathSegments.get(1);
                            if (articleId.contains("V_")) {
                                YdVideoActivity.start(BaseDetailActivity.this, articleId, 1, url);
                                finish();
                            } else {
                                YdNewsActivity.start(BaseDetailActivity.this, articleId, 0, url);
                            }
                        } else {
                            LandingPageActivity.start(BaseDetailActivity.this, null, url, 0L);
                        }
                    }
                }
                return shouldInterceptUrl(view, url);
            }
        });
    }

    /**
     * Stores the state that onStart and onTick read before starting the timer, since start may
     * call onStart straight away.
     */
    private void addCountdownView(AbstractCountdownView countdownView, ViewGroup.LayoutParams params,//
                                  int seconds, int timeoutSeconds, Object data) {
        this.countdownData = data;
        this.countdownView = countdownView;
        countdownSeconds = seconds;
        scrollTimeoutSeconds = timeoutSeconds;
        lastScrollTime = System.currentTimeMillis();
        webRoot.addView(countdownView, params);
        SessionTracker.touch();

        countdownTimer.start(seconds * 1000L);
        // Started and then paused when in the background, so onResume sees a paused timer and
        // resumes it.
        if (paused) {
            countdownTimer.pause();
        }
    }

    /**
     * Subclasses return false to suppress long-press on the web view.
     */
    protected boolean isLongClickAllowed() {
        return true;
    }

    @Override
    public void onProgressChanged(final WebView webView, int progress) {
        // Made visible on every update so it shows again when a new page starts loading.
        progressBar.setVisibility(View.VISIBLE);
        // Example: 99 hides the bar; 98 or less updates it.
        if (progress > 98) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Counts are computed now but saved only when proceedTask runs, so a view refused by a limit
     * or a failed verification is not counted. Hour and day compare epoch hours and days, i.e. UTC
     * boundaries. Example: a last view at 10:59 and now at 11:01 UTC resets the hourly count to 1
     * while the daily count keeps growing.
     */
    private void checkLimitsThenRun(final Context context, final Runnable next) {
        final long now = System.currentTimeMillis();
        NewsConfig config = NewsSdk.getInstance().getConfig();
        ConfigParams params = config.getParams();
        String appId = config.getAppId();

        final String hourKey = KEY_PREFIX + appId + StringCodec.decode("qR=+*J519");
        long lastView = PrefUtils.getLong(context, hourKey, 0L);
        // One stored timestamp serves both the hour and day checks; it is 0 on first use, so both
        // checks are false and the counts start over.
        boolean sameHour = (now / 3600000L) == (lastView / 3600000L);
        boolean sameDay = (now / 86400000L) == (lastView / 86400000L);

        final String hourViewCountKey = KEY_PREFIX + appId + StringCodec.decode("qV/),2%[/)0*");
        int viewCountThisHour = sameHour ? PrefUtils.getInt(context, hourViewCountKey, 0) : 0;
        viewCountThisHour += 1;
        // A limit of 0 or less means no limit. Example: with a limit of 5 the sixth view this hour
        // gives 6 > 5, shows a toast and finishes.
        if (viewCountThisHour > params.getHourlyViewLimit() && params.getHourlyViewLimit() > 0) {
            ToastUtils.show(this, StringCodec.decode("\u8993\ub218\ua774\ua784\uab38\u0192\ub18d\ua02f\ub29e\ub293\uac77 "));
            finish();
            return;
        }

        final String dayViewCountKey = KEY_PREFIX + appId + StringCodec.decode("qZ=52%[/)0*");
        int viewCountThisDay = sameDay ? PrefUtils.getInt(context, dayViewCountKey, 0) : 0;
        viewCountThisDay += 1;
        if (viewCountThisDay > params.getDailyViewLimit() && params.getDailyViewLimit() > 0) {
            ToastUtils.show(this, StringCodec.decode("\u8993\ub218\ua774\ua784\uab38\u0192\u9a90\ua775\uaf11\u9939\uac77 "));
            finish();
            return;
        }

        final int finalViewCountThisDay = viewCountThisDay;
        final int finalViewCountThisHour = viewCountThisHour;
        final Runnable proceedTask = new Runnable() {
            @Override
            public void run() {
                PrefUtils.putLong(context, hourKey, now);
                PrefUtils.putInt(context, hourViewCountKey, finalViewCountThisHour);
                PrefUtils.putInt(context, dayViewCountKey, finalViewCountThisDay);
                next.run();
            }
        };

        // Verification is shown on every Nth view of the day: with an interval of 10, views 10, 20
        // and 30 ask for it. It covers the web view until passed, which saves the counts and
        // continues, or failed, which shows a toast and finishes.
        boolean showVerifyView = false;
        if (params.getVerifyInterval() > 0 && finalViewCountThisDay % params.getVerifyInterval() == 0
                && !StringUtils.isEmpty(params.getVerifyConfig())) {
            showVerifyView = true;
            final VerifyView verifyView = new VerifyView(context);
            final ViewGroup.LayoutParams verifyParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.addView(verifyView, verifyParams);
            verifyView.show(params.getVerifyConfig(), //
                    new Runnable() {
                        @Override
                        public void run() {
                            webView.removeView(verifyView);
                            verifyView.release();
                            proceedTask.run();
                        }
                    },//
                    new Runnable() {
                        @Override
                        public void run() {
                            webView.removeView(verifyView);
                            verifyView.release();
                            ToastUtils.show(BaseDetailActivity.this, StringCodec.decode("\ub1e4\u9964\u6612\u74dd\ua76d\u7379"));
                            BaseDetailActivity.this.finish();
                        }
                    });
        }
        if (!showVerifyView) {
            proceedTask.run();
        }
    }

    /**
     * Stores the choice in orientation and applies it to the activity.
     */
    public void setPortrait(boolean portrait) {
        if (portrait) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        setRequestedOrientation(portrait ?//
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :// portrait mode
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// landscape mode
    }

}
