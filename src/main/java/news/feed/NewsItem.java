package news.feed;

/**
 * 新闻列表的条目
 */
public class NewsItem {
}
