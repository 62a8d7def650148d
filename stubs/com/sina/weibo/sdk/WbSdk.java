package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Weibo SDK, which no registry here serves: there is nothing to install.
 */
public class WbSdk {

    /**
     * Empty body, where the real SDK registers the app with this data.
     */
    public static void install(Context context, AuthInfo info) {
    }
}
