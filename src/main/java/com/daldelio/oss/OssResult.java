package com.daldelio.oss;

/**
 * The address of an uploaded object; null when the upload failed.
 */
public class OssResult {

    private String url;

    public OssResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
