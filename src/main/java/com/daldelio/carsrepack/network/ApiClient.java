package com.daldelio.carsrepack.network;

import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.util.AppInfo;
import com.daldelio.framework.http.HttpManager;
import com.daldelio.framework.http.ResultCallback;
import com.daldelio.framework.payload.Payload;
import com.daldelio.framework.log.Logger;

import java.util.Map;

public class ApiClient {

    private static ApiClient instance;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    private ApiClient() {

    }

    /**
     * Device-level headers are installed on HttpManager as a snapshot of the values at call time.
     * Call this again if the channel changes.
     */
    public void setHeaders() {
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Channel_Id", SessionManager.getInstance().getChannel());
        headers.put("OS_Name", "Android");
        headers.put("OS_Version", Build.VERSION.RELEASE);
        // Gives, for example, a brand and model joined with "-".
        headers.put("Device_Name", Build.BRAND + "-" + Build.MODEL);
        headers.put("Device_Id", AppInfo.getUuid());
        // Version name and code joined with "-". For example, name 2.1.0 and code 21 give
        // "2.1.0-21".
        headers.put("Ver", AppInfo.getVersionName(SessionManager.getApplication()) + "-" + AppInfo.getVersionCode(SessionManager.getApplication()));
        headers.put("Referer", "https://www.vendor.example");
        Logger.info("http_header", headers.toString());
        HttpManager.getInstance().setHeaders(headers);
    }

    public void get(String tag, Payload payload, ResultCallback callback) {
        // payload.getUrl() must be non-empty when params exist. The trailing-character checks
        // below call substring(length - 1), which throws on an empty string.
        StringBuilder url = new StringBuilder(payload.getUrl());
        if (payload.getParams() != null && !payload.getParams().isEmpty()) {
            // A "?" is appended only when the URL does not already end with one, so a URL like
            // "list?" does not become "list??".
            if (!"?".equals(url.toString().substring(url.toString().length() - 1, url.toString().length()))) {
                url.append("?");
            }
            // Each param is appended as key=value& in map iteration order. Values go through
            // String.valueOf, so a null value becomes "null".
            for (Map.Entry<String, Object> entry : payload.getParams().entrySet()) {
                url.append(entry.getKey());
                url.append("=");
                url.append(entry.getValue());
                url.append("&");
            }
            // Drops the "&" left by the last entry. For example, URL "list" with page=1 and
            // size=20 becomes "list?page=1&size=20".
            if ("&".equals(url.toString().substring(url.toString().length() - 1, url.toString().length()))) {
                url.deleteCharAt(url.toString().length() - 1);
            }
        }
        // Per-request auth headers from getHeaders() go with this call, on top of the device
        // headers set in setHeaders().
        HttpManager.getInstance().get(tag, url.toString(), getHeaders(), callback);
    }

    /**
     * Builds the URL exactly as get() does but sends no token or atype headers.
     */
    public void getWithoutHeaders(String tag, Payload payload, ResultCallback callback) {
        StringBuilder url = new StringBuilder(payload.getUrl());
        if (payload.getParams() != null && !payload.getParams().isEmpty()) {
            if (!"?".equals(url.toString().substring(url.toString().length() - 1, url.toString().length()))) {
                url.append("?");
            }
            for (Map.Entry<String, Object> entry : payload.getParams().entrySet()) {
                url.append(entry.getKey());
                url.append("=");
                url.append(entry.getValue());
                url.append("&");
            }
            if ("&".equals(url.toString().substring(url.toString().length() - 1, url.toString().length()))) {
                url.deleteCharAt(url.toString().length() - 1);
            }
        }
        HttpManager.getInstance().get(tag, url.toString(), callback);
    }

    /**
     * A fresh map is built on every call so a login, logout or auth-type change applies to the
     * next request. token is added only when non-empty, and atype only when non-zero.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new ArrayMap<>();
        if (!TextUtils.isEmpty(SessionManager.getInstance().getToken())) {
            headers.put("token", SessionManager.getInstance().getToken());
        }
        if (SessionManager.getInstance().getAuthType() != 0) {
            headers.put("atype", String.valueOf(SessionManager.getInstance().getAuthType()));
        }
        // only header names are logged so the token stays out of the log
        Logger.info("http_header", headers.keySet().toString());
        return headers;
    }

    public void post(String tag, Payload payload, ResultCallback callback) {
        // Params go to HttpManager.post as a separate map and are not appended to the URL as a
        // query string.
        HttpManager.getInstance().post(tag, payload.getUrl(), getHeaders(), payload.getParams(), callback);
    }

}
