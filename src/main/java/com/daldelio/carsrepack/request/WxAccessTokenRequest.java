/*
 * Exchanges a WeChat OAuth authorization code for an access token and open id by a GET to WeChat's
 * token endpoint, using ApiClient's getWithoutHeaders variant. requestAccessToken stores the app
 * id, secret and code, and getParams sends them with grant_type fixed. onData does nothing, and
 * isHandledLocally parses the raw reply string itself. It sends a non-zero errcode to onFailure
 * and otherwise posts onAccessToken through the inherited handler.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.Map;

public class WxAccessTokenRequest extends BaseRequest implements Payload {
    private String appId;
    private String secret;
    private String code;

    public WxAccessTokenRequest(WeakViewCallback callback) {
        super(callback);
    }

    public void requestAccessToken(String tag, String appId, String secret, String code) {
        this.appId = appId;
        this.secret = secret;
        this.code = code;
        ApiClient.getInstance().getWithoutHeaders(tag, this, this);
    }

    @Override
    protected void onData(BaseBean bean) {
        // The raw response is consumed in isHandledLocally
    }

    @Override
    protected boolean isHandledLocally(String responseString) {
        // A missing "access_token" or "openid" key gives null, and that null is passed to
        // onAccessToken unchanged.
        JSONObject jsonResponse = JSON.parseObject(responseString);
        // A refused or expired code comes back as errcode and errmsg, with no token.
        if (jsonResponse.getIntValue("errcode") != 0) {
            // errcode is read a second time for the error code, so errcode 1 with errmsg "x"
            // reaches onAccessTokenError(1, "x").
            onFailure(jsonResponse.getIntValue("errcode"), jsonResponse.getString("errmsg"));
            // true is returned in this error branch as well as on success.
            return true;
        }
        // A reply with no errcode key reads as 0 through getIntValue and takes this success path.
        final String accessToken = jsonResponse.getString("access_token");
        final String openId = jsonResponse.getString("openid");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAccessToken(accessToken, openId);
            }
        });
        return true;
    }

    @Override
    protected void onFailure(final int errorCode, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAccessTokenError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public String getUrl() {
        return "https://api.weixin.qq.com/sns/oauth2/access_token";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> extra = new ArrayMap<>();
        extra.put("appid", appId);
        extra.put("secret", secret);
        extra.put("code", code);
        // grant_type is fixed to authorization_code, the OAuth 2.0 grant that trades a one-time
        // code for a token; the secret goes in the same map as the other fields.
        extra.put("grant_type", "authorization_code");
        return extra;
    }

}
