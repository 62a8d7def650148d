/*
 * Signs in and shares through the QQ SDK. login stores the activity and starts the SDK's sign-in.
 * The result reaches loginListener, either directly or through handleActivityResult, which the
 * hosting activity must call from its onActivityResult. share builds a default-type QQ share
 * bundle from the builder's link, title and summary.
 */
package com.daldelio.carsrepack.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.third.login.LoginBuilder;
import com.daldelio.carsrepack.third.login.ThirdPartyLogin;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * QQ登录与分享
 */
public class QqPlatform extends ThirdPartyLogin {
    private static final String APP_ID = "YOUR_QQ_APP_ID";

    private Tencent tencent;

    /**
     * A successful sign-in hands the open id and token to the base class, which signs in through
     * the server.
     */
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The response is cast straight to JSONObject; optString gives an empty string instead
            // of throwing when a key is absent.
            JSONObject json = (JSONObject) response;
            openId = json.optString("openid");
            accessToken = json.optString("access_token");
            startLogin();
        }

        @Override
        public void onCancel() {
        }
    };

    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onCancel() {
        }
    };

    public QqPlatform() {
        super("qq");
        // One Tencent instance per platform object, bound to the application context.
        tencent = Tencent.createInstance(APP_ID, SessionManager.getApplication());
    }

    public void login(Activity activity) {
        setActivityRef(activity);
        // The scope string "all" is passed as the requested permission set.
        tencent.login(activity, "all", loginListener);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes the result to loginListener, so both paths of the sign-in end in the same
        // handler.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    public void share(LoginBuilder content) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, content.getUrl());
        params.putString(QQShare.SHARE_TO_QQ_TITLE, content.getTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.getSummary());
        tencent.shareToQQ(content.getActivity(), params, shareListener);
    }
}
