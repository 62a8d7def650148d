package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK's share, which no registry here serves: there is no Weibo app, so a
 * share is kept so that it can be read back, and no result intent ever comes.
 */
public class WbShareHandler {

    private static WeiboMultiMessage lastShare;

    public WbShareHandler(Activity activity) {
    }

    /**
     * Stand-in only: the message of the last share.
     */
    public static WeiboMultiMessage getLastShare() {
        return lastShare;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        // Only keeps the message in one static shared by all handlers and ignores clientOnly,
        // where the real SDK opens Weibo.
        lastShare = message;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
    }
}
