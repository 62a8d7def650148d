package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ connect SDK, which no registry here serves. There is no QQ app to sign in
 * with: sign-in answers "cancelled" unless a test or the start run has handed over an identity
 * with setIdentity, and then it answers with that identity at once. A share is kept so that it can
 * be read back, and is reported as done.
 */
public class Tencent {

    private static String identityOpenId;
    private static String identityToken;
    private static Bundle lastShare;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Stand-in only: the identity the next sign-ins answer with; null for none.
     */
    public static void setIdentity(String openId, String accessToken) {
        identityOpenId = openId;
        identityToken = accessToken;
    }

    /**
     * Stand-in only: the parameters of the last share.
     */
    public static Bundle getLastShare() {
        return lastShare;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (identityOpenId == null) {
            listener.onCancel();
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("openid", identityOpenId);
            response.put("access_token", identityToken);
        } catch (JSONException e) {
            listener.onCancel();
            return;
        }
        // Answers before login returns, where the real SDK opens QQ and answers later through
        // onActivityResultData.
        listener.onComplete(response);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        // Reports success at once with a null response, where the real SDK reports only after QQ
        // answers.
        listener.onComplete(null);
    }

    /**
     * The stand-in answers at once, so no activity result is ever pending.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Always false, where the real SDK handles its own result here.
        return false;
    }
}
