/*
 * Holds an activity together with a title, summary and url for later reading. Each setter stores
 * its value and returns the same builder so calls can be chained; the activity is fixed in the
 * constructor, and any field never set reads back as null.
 */
package com.daldelio.carsrepack.third.login;

import android.app.Activity;

/**
 * @功能：分享内容（链接、标题、摘要）的Builder
 */

public class LoginBuilder {
    private Activity activity;
    private String   title;
    private String   summary;
    private String   url;

    public LoginBuilder(Activity activity) {
        this.activity = activity;
    }

    public LoginBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public LoginBuilder setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public LoginBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getUrl() {
        return this.url;
    }
}
