package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's access token: the user id and token of a sign-in.
 */
public class Oauth2AccessToken {

    private String uid;
    private String token;

    public Oauth2AccessToken(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
