/*
 * Signs in and shares through the Weibo SDK. login creates a fresh SsoHandler for the calling
 * activity and starts authorization. The hosting activity must forward onActivityResult to
 * handleActivityResult so that the handler can finish and call the listener. The listener stores
 * the uid as openId, together with the token, and calls startLogin. share keeps its WbShareHandler
 * so that the result intent passed to handleIntent reaches shareCallback. Both handlers are
 * replaced on every call, so only the latest login or share can be completed.
 */
package com.daldelio.carsrepack.third;

import android.app.Activity;
import android.content.Intent;

import com.daldelio.carsrepack.third.login.LoginBuilder;
import com.daldelio.carsrepack.third.login.ThirdPartyLogin;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 微博登录与分享
 */
public class WeiboPlatform extends ThirdPartyLogin {

    private SsoHandler ssoHandler;
    private WbShareHandler shareHandler;

    private WbShareCallback shareCallback = new WbShareCallback() {
        @Override
        public void onWbShareSuccess() {
        }

        @Override
        public void onWbShareCancel() {
        }
    };

    public WeiboPlatform() {
        super("weibo");
    }

    public void login(Activity activity) {
        setActivityRef(activity);
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                // Weibo's uid serves as the open id for the sign-in through the base class.
                openId = token.getUid();
                accessToken = token.getToken();
                startLogin();
            }

            @Override
            public void cancel() {
            }
        });
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // There is nothing to forward until login has created a handler.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Weibo shares text, so the title, summary and link go into one line.
     */
    public void share(LoginBuilder content) {
        shareHandler = new WbShareHandler(content.getActivity());
        shareHandler.registerApp();
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        // Example: title "A", summary "B" and url "u" give the text "A B u".
        message.textObject.text = content.getTitle() + " " + content.getSummary() + " " + content.getUrl();
        shareHandler.shareMessage(message, false);
    }

    /**
     * The share result comes back to the sharing screen as a new intent.
     */
    public void handleIntent(Intent intent) {
        if (shareHandler != null) {
            shareHandler.doResultIntent(intent, shareCallback);
        }
    }
}
