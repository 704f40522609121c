/*
 * Logs each ad event as one info line under tag Tracker: the event name followed by the ad's
 * package name.
 */
package news.stats;

import android.util.Log;

import news.ad.NewsAd;

/**
 * 广告事件统计；本项目没有统计服务器，一次上报即一行日志
 */
public class Tracker {

    public static void report(NewsAd ad, String event) {
        Log.i("Tracker", event + " " + ad.getPackageName());
    }
}
