/*
 * isCanceled() always returns false, so no request ever counts as cancelled.
 */
package news.http;

/**
 * 一次请求；HttpClient 不会取消已发出的请求
 */
public class HttpRequest {

    public boolean isCanceled() {
        return false;
    }
}
