/*
 * Server parameters that Gson fills from JSON into private fields exposed only through getters, so
 * any key left out keeps Java's default of 0, 0.0, false or null. HostExample's JSON, for example,
 * sets interstitialRate to 1, two miss probabilities of 0.2, and hourly and daily limits of 1 and
 * 10. It leaves verifyInterval at 0 and verifyConfig null.
 */
package news.model;

import java.util.List;

/**
 * 服务端下发的参数，由 JSON 解析得到
 */
public class ConfigParams {

    // 插屏广告的展示概率 0..1
    private double interstitialRate;

    // 每个文中广告的误点概率，个数即广告数
    private List<Double> nativeAdMissProbabilities;

    // 返回广告位置 {"heights":[...]} 的脚本
    private String adPositionScript;

    private int hourlyViewLimit;

    private int dailyViewLimit;

    // 每日第 N 次浏览时进行人机验证
    private int verifyInterval;

    // 人机验证页面地址
    private String verifyConfig;

    private boolean rewardReportEnabled;

    public double getInterstitialRate() {
        return interstitialRate;
    }

    public List<Double> getNativeAdMissProbabilities() {
        return nativeAdMissProbabilities;
    }

    public String getAdPositionScript() {
        return adPositionScript;
    }

    public int getHourlyViewLimit() {
        return hourlyViewLimit;
    }

    public int getDailyViewLimit() {
        return dailyViewLimit;
    }

    public int getVerifyInterval() {
        return verifyInterval;
    }

    public String getVerifyConfig() {
        return verifyConfig;
    }

    public boolean isRewardReportEnabled() {
        return rewardReportEnabled;
    }
}
