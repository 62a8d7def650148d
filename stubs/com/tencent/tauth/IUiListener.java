package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK's result listener (the SDK is not served here).
 */
public interface IUiListener {

    /**
     * For a sign-in, response is a JSONObject with "openid" and "access_token".
     */
    void onComplete(Object response);

    void onCancel();
}
