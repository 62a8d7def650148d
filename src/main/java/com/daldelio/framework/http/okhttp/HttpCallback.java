/*
 * Transport-level result contract, which the OkHttp adapter calls from OkHttp's callback threads.
 */
package com.daldelio.framework.http.okhttp;

/**
 * http请求回调接口
 */
public interface HttpCallback {

    void onSuccess(String result);

    void onError(int errorCode, String errorMessage);
}
