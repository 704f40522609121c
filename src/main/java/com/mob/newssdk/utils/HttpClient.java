/*
 * Runs POST requests on background threads and delivers each result on the callback's Looper. post
 * returns an HttpRequest at once. The worker adds the params to the URL, sends the headers and
 * body, treats non-2xx statuses as errors, reads the reply as UTF-8 and converts it with
 * JsonConverter to the callback's type argument. It then posts onSuccess or, on any exception,
 * onFailure, both with the same request object.
 */
package com.mob.newssdk.utils;

import android.net.Uri;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.http.HttpCallback;
import news.http.HttpRequest;
import news.http.HttpResponse;
import news.json.JsonConverter;

/**
 * HTTP 请求在后台线程执行，应答按回调的泛型类型解析 JSON，回调在其 Looper 上执行
 */
public class HttpClient {

    private static final HttpClient instance = new HttpClient();

    /**
     * A cached pool starts a thread for each concurrent request, with no fixed limit, and reuses
     * idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * @param tag 调用方的标记
     * @param params 拼接在 URL 后的查询参数
     */
    public <T> HttpRequest post(Object tag, final String url, final Map<String, String> headers,
            final Map<String, String> params, final byte[] body, final String contentType,
            final HttpCallback<T> callback) {
        final HttpRequest request = new HttpRequest();
        // Created on the calling thread before the work is queued, so every callback runs on
        // callback.getLooper().
        final Handler handler = new Handler(callback.getLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri.Builder target = Uri.parse(url).buildUpon();
                    if (params != null) {
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            target.appendQueryParameter(e.getKey(), e.getValue());
                        }
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(target.build().toString()).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Set before the custom headers, so a Content-Type entry in headers replaces
                    // it.
                    connection.setRequestProperty("Content-Type", contentType);
                    if (headers != null) {
                        for (Map.Entry<String, String> e : headers.entrySet()) {
                            connection.setRequestProperty(e.getKey(), e.getValue());
                        }
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    final int code = connection.getResponseCode();
                    // Integer division keeps the hundreds digit: 200 and 204 give 2 and pass,
                    // while 304 and 404 give 3 and 4 and fail.
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            text.write(buf, 0, n);
                        }
                    }
                    // The callback's class must directly extend a generic type with T fixed, as an
                    // anonymous subclass does; otherwise this line throws and the request ends in
                    // onFailure.
                    Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    final T data = new JsonConverter().fromJson(text.toString(StandardCharsets.UTF_8.name()), type);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(request, new HttpResponse<T>(code, data));
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(request, e);
                        }
                    });
                }
            }
        });
        return request;
    }
}
