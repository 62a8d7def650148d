/*
 * Caller-facing result contract. HttpManager forwards transport results here, along with its own
 * -100 error for a missing tag.
 */
package com.daldelio.framework.http;

/**
 * 网络请求回调
 */
public interface ResultCallback {

    void onSuccess(String result);

    void onError(int errorCode, String errorMessage);
}
