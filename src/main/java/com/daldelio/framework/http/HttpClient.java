/*
 * Transport contract: each method starts an asynchronous request, returns its Call, and reports
 * the result through the HttpCallback.
 */
package com.daldelio.framework.http;

import com.daldelio.framework.http.okhttp.HttpCallback;

import java.util.Map;

import okhttp3.Call;

public interface HttpClient {

    Call get(String tag, String url, Map<String, String> headers, HttpCallback callback);

    Call post(String tag, String url, Map<String, String> headers, Map<String, Object> params, HttpCallback callback);
}
