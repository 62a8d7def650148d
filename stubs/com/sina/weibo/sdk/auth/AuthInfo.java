package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's app registration data; the stand-in sign-in needs none of it.
 */
public class AuthInfo {

    /**
     * The arguments are dropped, where the real SDK keeps them for sign-in.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
