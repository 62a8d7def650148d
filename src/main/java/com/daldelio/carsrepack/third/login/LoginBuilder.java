package com.daldelio.carsrepack.third.login;

import android.app.Activity;

/**
 * @功能：第三方登录初始化配置的Builder
 */

public class LoginBuilder {
    /**
     * This keeps a strong reference to the activity for as long as the builder lives.
     */
    private Activity activity;
    private String   appId;
    private String   appKey;
    private String   appSecret;

    public LoginBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Setters return this so calls can be chained. Any value never set stays null.
     */
    public LoginBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public LoginBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public LoginBuilder setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getAppSecret() {
        return this.appSecret;
    }
}
