/*
 * Signs in and shares through the WeChat SDK. login only sends an authorization request and
 * returns at once. WeChat's reply must be passed to handleIntent, where eventHandler picks out a
 * successful SendAuth response and exchanges its code through WxAccessTokenRequest. TokenCallback
 * then writes the open id and token onto this object and calls the inherited startLogin, the same
 * hand-off the QQ and Weibo sign-ins use. Sharing sends a web page message to either the timeline
 * or a single chat. login reports a missing WeChat app to its caller, while share shows a toast
 * itself.
 */
package com.daldelio.carsrepack.third;

import android.app.Activity;
import android.content.Intent;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.WxAccessTokenRequest;
import com.daldelio.carsrepack.third.login.LoginBuilder;
import com.daldelio.carsrepack.third.login.ThirdPartyLogin;
import com.daldelio.framework.toast.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录与分享。登录结果由WXEntryActivity交回handleIntent，用授权码换取access token和open id后登录
 */
public class WeChatPlatform extends ThirdPartyLogin {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private IWXAPI api;
    /**
     * Built once in the constructor and handed to every token request, so every exchange reports
     * back to this instance.
     */
    private TokenCallback tokenCallback;

    private IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            // Share responses, and sign-ins that failed or were cancelled, fall through without
            // any action.
            if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The authorization code from the response is exchanged using the app id and
                // secret.
                new WxAccessTokenRequest(tokenCallback).requestAccessToken(String.valueOf(hashCode()),
                        APP_ID, APP_SECRET, ((SendAuth.Resp) resp).code);
            }
        }
    };

    public WeChatPlatform() {
        super("wechat");
        tokenCallback = new TokenCallback(this);
        api = WXAPIFactory.createWXAPI(SessionManager.getApplication(), APP_ID, false);
        // registerApp announces the app id to WeChat before any request is sent through api.
        api.registerApp(APP_ID);
    }

    /**
     * @return 1 when WeChat is not installed and nothing was sent, 0 otherwise
     */
    public int login(Activity activity) {
        // Returning here, before setActivityRef, leaves any previously stored activity in place.
        // Example: with WeChat absent the caller gets 1 and can show its own prompt.
        if (!api.isWXAppInstalled()) {
            return 1;
        }
        setActivityRef(activity);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile, not only the open id.
        req.scope = "snsapi_userinfo";
        // WeChat echoes the state back in its response.
        req.state = String.valueOf(hashCode());
        api.sendReq(req);
        return 0;
    }

    /**
     * WeChat answers through WXEntryActivity, never through an activity result.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * requestCode and resultCode are not used; only the intent carries WeChat's response.
     */
    public void handleIntent(int requestCode, int resultCode, Intent intent) {
        api.handleIntent(intent, eventHandler);
    }

    public void shareToTimeline(LoginBuilder content) {
        share(content, SendMessageToWX.Req.WXSceneTimeline);
    }

    public void shareToFriend(LoginBuilder content) {
        share(content, SendMessageToWX.Req.WXSceneSession);
    }

    private void share(LoginBuilder content, int scene) {
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(SessionManager.getApplication(), R.string.account_login_no_install_wechat);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = content.getTitle();
        message.description = content.getSummary();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags this request so that its response can be matched
        // to it.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * The exchanged token signs in through the base class.
     */
    private static class TokenCallback extends WeakViewCallback<WeChatPlatform> {
        public TokenCallback(WeChatPlatform platform) {
            super(platform);
        }

        @Override
        public void onAccessToken(String accessToken, String openId) {
            getView().openId = openId;
            getView().accessToken = accessToken;
            getView().startLogin();
        }

        @Override
        public void onAccessTokenError(int code, String message) {
            // Only the message is shown; the error code is dropped.
            ToastUtil.show(SessionManager.getApplication(), message);
        }
    }
}
