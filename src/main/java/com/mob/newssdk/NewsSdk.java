/*
 * Entry point of the SDK, kept in one static instance. init stores the host's NewsConfig and puts
 * the application context into AppContext, which helpers such as ReadHistory and DensityUtils
 * read. It also looks up the authority under which the host manifest declares BNFileProvider. The
 * reading countdown config is set separately and does not depend on init. getConfig and hasAd read
 * the config that init saved, so init must run first; calling init again replaces both the config
 * and the context.
 */
package com.mob.newssdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.mob.newssdk.download.BNFileProvider;

import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.StringUtils;

/**
 * SDK 入口，宿主启动时调用一次 init
 */
public class NewsSdk {

    private static final NewsSdk instance = new NewsSdk();

    private NewsConfig config;

    private ReadingCountdownConfig readingCountdownConfig;

    public static NewsSdk getInstance() {
        return instance;
    }

    public void init(Context context, NewsConfig config) {
        this.config = config;
        // The application context is stored rather than the given one, so an Activity passed in is
        // not kept by the static field.
        AppContext.set(context.getApplicationContext());
        try {
            // Looks up the provider by its class within the host's own package; a
            // NameNotFoundException leaves the authority null.
            AppConfig.fileProviderAuthority = context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, BNFileProvider.class), 0).authority;
        } catch (PackageManager.NameNotFoundException e) {
            // 宿主的 manifest 中没有 BNFileProvider 时无法安装下载的应用
            AppConfig.fileProviderAuthority = null;
        }
    }

    public NewsConfig getConfig() {
        return config;
    }

    /**
     * 配置了任一广告位才展示广告
     */
    public boolean hasAd() {
        // Example: articleUnitId "" and interUnitId "x" give true; both null or empty give false.
        return !StringUtils.isEmpty(config.getArticleUnitId()) || !StringUtils.isEmpty(config.getInterUnitId());
    }

    public ReadingCountdownConfig getReadingCountdownConfig() {
        return readingCountdownConfig;
    }

    public void setReadingCountdownConfig(ReadingCountdownConfig readingCountdownConfig) {
        this.readingCountdownConfig = readingCountdownConfig;
    }

    /**
     * 宿主调用以开始阅读倒计时；timeoutSeconds 内未滚动则暂停，0 表示不检查滚动
     */
    public interface ReadingCountdownHandler {
        void startCountdown(int seconds, int timeoutSeconds, Object data);
    }

    /**
     * 宿主监听阅读过程；handler 为 null 时不能重新开始倒计时
     */
    public interface ReadingCountdownListener {
        void onReadingStart(ReadingCountdownHandler handler, String sessionId, String url, int articleType);

        void onReadingPause(String sessionId, String url, int articleType);

        void onReadingResume(ReadingCountdownHandler handler, String sessionId, String url, int articleType);

        void onReadingEnd(String sessionId, String url, int articleType);

        void onReward(ReadingRewardHandler handler, String sessionId, String url, int articleType, Object data);
    }

    /**
     * 宿主把奖励结果交给倒计时视图
     */
    public interface ReadingRewardHandler {
        void setRewardResult(boolean rewardable);

        void setRewardResult(boolean rewardable, Object data);
    }
}
