/*
 * A process-wide entry point for HTTP requests that ties the transport to a CallRegistry, so
 * requests can be cancelled by tag. Each get or post rejects an empty tag when a callback exists,
 * then registers a record and starts the request, merging headers with the defaults in the
 * overloads that take headers. It then attaches the returned Call. The completion callback
 * forwards to the caller's ResultCallback and then unregisters it. Default headers are replaced
 * through setHeaders and read under one lock.
 */
package com.daldelio.framework.http;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.daldelio.framework.http.okhttp.HttpCallback;
import com.daldelio.framework.log.Logger;

import java.util.Map;

import okhttp3.Call;

/**
 * 网络请求管理类
 */
public class HttpManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile HttpManager instance;

    private HttpClient client;

    private CallRegistry callRegistry;

    /**
     * Guards replacement of the default headers in setHeaders and their reading in mergeHeaders.
     */
    private final Object lock = new Object();

    private Map<String, String> headers;

    private HttpManager() {
        // Since the manager is a singleton, this one transport and its OkHttp client serve every
        // request.
        client = HttpClientFactory.create();
        callRegistry = new CallRegistry();
    }

    public static HttpManager getInstance() {

        if (instance == null) {

            synchronized (HttpManager.class) {

                if (instance == null) {

                    instance = new HttpManager();
                }
            }
        }

        return instance;
    }

    public void get(final String tag, final String url, final Map<String, String> headers, final ResultCallback callback) {

        Logger.infoFormat("http_base_log", "url:%s", url);

        // An empty tag is rejected only when a callback exists. With a null callback this check is
        // skipped and the request goes ahead as a fire-and-forget call, whose answer is dropped.
        if (TextUtils.isEmpty(tag) && callback != null) {

            // The error is delivered synchronously on the calling thread with code -100, before
            // anything is registered.
            callback.onError(-100, "tag不能为空");
            return;
        }

        // The record is registered before the request starts, so cancel(tag) can find it. The call
        // is attached only after client.get returns.
        CallRegistry.CallRecord record = new CallRegistry.CallRecord();
        record.callback = callback;
        callRegistry.register(tag, record);
        // mergeHeaders runs before the request starts, so a setHeaders call made afterwards does
        // not change this request.
        Call call = client.get(tag, url, mergeHeaders(headers),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.infoFormat("http_base_log", "url:%s------response:%s", url, result);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                        // This runs after the caller's callback, on the thread the client reports
                        // from, and removes the record it finds by callback identity.
                        callRegistry.unregister(tag, callback);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Logger.infoFormat("http_base_log", "url:%s------response error code:%d - content:%s", url, errorCode, errorMessage);
                        if (callback != null) {
                            callback.onError(errorCode, errorMessage);
                        }
                        callRegistry.unregister(tag, callback);
                    }
                });
        // client.get enqueues and returns at once, so the response may already have unregistered
        // the record. attachCall then finds the record missing and stores nothing.
        callRegistry.attachCall(tag, record, call);
    }

    public void get(final String tag, final String url, final ResultCallback callback) {

        Logger.infoFormat("http_base_log", "url:%s", url);

        if (TextUtils.isEmpty(tag) && callback != null) {

            callback.onError(-100, "tag不能为空");
            return;
        }

        CallRegistry.CallRecord record = new CallRegistry.CallRecord();
        record.callback = callback;
        callRegistry.register(tag, record);
        // This overload passes null headers, so defaults set through setHeaders are not sent with
        // it.
        Call call = client.get(tag, url, null, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.infoFormat("http_base_log", "url:%s------response:%s", url, result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
                callRegistry.unregister(tag, callback);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Logger.infoFormat("http_base_log", "url:%s------response error code:%d - content:%s", url, errorCode, errorMessage);
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
                callRegistry.unregister(tag, callback);
            }
        });
        callRegistry.attachCall(tag, record, call);
    }

    public void post(final String tag, final String url, Map<String, String> headers, final Map<String, Object> params, final ResultCallback callback) {

        Logger.infoFormat("http_base_log", "url:%s", url);
        Logger.infoFormat("http_base_log", "body:%s", params == null ? "" : params.toString());

        if (TextUtils.isEmpty(tag) && callback != null) {

            callback.onError(-100, "tag不能为空");
            return;
        }

        CallRegistry.CallRecord record = new CallRegistry.CallRecord();
        record.callback = callback;
        callRegistry.register(tag, record);
        Call call = client.post(tag, url, mergeHeaders(headers), params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.infoFormat("http_base_log", "url:%s------response:%s", url, result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
                callRegistry.unregister(tag, callback);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Logger.infoFormat("http_base_log", "url:%s------response error code:%d - content:%s",
                                  url, errorCode, errorMessage);
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
                callRegistry.unregister(tag, callback);
            }
        });
        callRegistry.attachCall(tag, record, call);
    }

    /**
     * Cancelling an enqueued OkHttp call makes it fail, so its callback still reaches onError with
     * code -1. unregister then finds the tag already removed.
     */
    public void cancel(String tag) {

        callRegistry.cancel(tag);
    }

    /**
     * 设置httpheaders
     * @param headers headers
     */
    public void setHeaders(Map<String, String> headers) {

        // The map is stored by reference, so later changes the caller makes to it appear in later
        // merges.
        synchronized (lock) {

            this.headers = headers;
        }
    }

    /**
     * 合并headers
     * @param headers 方法传入的结构headers
     * @return 返回组装完成的headers
     */
    private Map<String, String> mergeHeaders(Map<String, String> headers) {

        // Per-call headers are applied after the defaults and win on shared keys: defaults {A=1,
        // B=2} with call headers {B=3} give {A=1, B=3}. A new map is built each time, so neither
        // input is changed.
        Map<String, String> targetHeaders = new ArrayMap<>();

        synchronized (lock) {

            if (this.headers != null && !this.headers.isEmpty()) {

                targetHeaders.putAll(this.headers);
            }
        }

        if (headers != null && !headers.isEmpty()) {

            targetHeaders.putAll(headers);
        }

        return targetHeaders;
    }
}
