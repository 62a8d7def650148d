/*
 * Supplies the HttpClient implementation, and each call builds a new OkHttpClientAdapter.
 */
package com.daldelio.framework.http;

import com.daldelio.framework.http.okhttp.OkHttpClientAdapter;

/**
 * http连接创建工厂
 */
public class HttpClientFactory {

    public static HttpClient create() {

        return new OkHttpClientAdapter();
    }
}
