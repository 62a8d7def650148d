package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * Stand-in for the Weibo SDK's sign-in, which no registry here serves. There is no Weibo app:
 * authorize answers "cancelled" unless a test or the start run has handed over an identity with
 * setIdentity, and then it answers with that identity at once.
 */
public class SsoHandler {

    private static String identityUid;
    private static String identityToken;

    public SsoHandler(Activity activity) {
    }

    /**
     * Stand-in only: the identity the next sign-ins answer with; null for none.
     */
    public static void setIdentity(String uid, String token) {
        identityUid = uid;
        identityToken = token;
    }

    /**
     * Answers before returning, from the static identity shared by every handler, where the real
     * SDK opens the Weibo app or a web page and answers later.
     */
    public void authorize(WbAuthListener listener) {
        if (identityUid == null) {
            listener.cancel();
        } else {
            listener.onSuccess(new Oauth2AccessToken(identityUid, identityToken));
        }
    }

    /**
     * The stand-in answers at once, so no activity result is ever pending.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
