/*
 * An app-download ad in the news list. The package name is fixed at construction and read through
 * its getter, while the download URL, DownloadState and AdDownloadController are public fields
 * that other code sets and reads.
 */
package news.ad;

import com.mob.newssdk.download.AdDownloadController;

import news.download.DownloadState;
import news.feed.NewsItem;

/**
 * 新闻列表中的下载类广告
 */
public class NewsAd extends NewsItem {

    public DownloadState downloadState;

    public String downloadUrl;

    public AdDownloadController downloadController;

    private String packageName;

    public NewsAd(String packageName, String downloadUrl) {
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
