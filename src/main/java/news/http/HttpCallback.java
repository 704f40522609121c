/*
 * Request result handler that keeps the Looper given at construction in a final field, so whoever
 * delivers onSuccess or onFailure can read it with getLooper() and post there.
 */
package news.http;

import android.os.Looper;

/**
 * 请求回调，在构造时给定的 Looper 上执行
 */
public abstract class HttpCallback<T> {

    private final Looper looper;

    public HttpCallback(Looper looper) {
        this.looper = looper;
    }

    public Looper getLooper() {
        return looper;
    }

    public abstract void onSuccess(HttpRequest request, HttpResponse<T> response);

    public abstract void onFailure(HttpRequest request, Throwable t);
}
