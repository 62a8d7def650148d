/*
 * Updates the user's profile. execute stores the five profile values and POSTs this object through
 * ApiClient. getParams builds the body, leaving out an empty summary or birthday. onData parses
 * the returned user info and hands it to the listener through the handler.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.Map;

/**
 * 更新用户资料的请求
 */
public class UserUpdateRequest extends BaseRequest implements Payload {
    private String face;
    private String name;
    private String summary;
    /**
     * Placed in the map as an Integer, not converted to text like the numbers in the other
     * requests.
     */
    private int gender;
    private String birthday;
    public UserUpdateRequest(WeakViewCallback listener) {
        super(listener);
    }

    /**
     * All five fields are assigned before the post call, because getParams is read from this
     * object.
     */
    public void execute(String tag, String face, String name, String summary, int gender, String birthday) {

        this.face = face;
        this.name = name;
        this.summary = summary;
        this.gender = gender;
        this.birthday = birthday;

        ApiClient.getInstance().post(tag, this, this);
    }

    @Override
    protected void onData(BaseBean data) {
        // The reply's inner data is parsed as the updated user info.
        final UserInfoBean userInfo= JSON.parseObject(data.data, UserInfoBean.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener gets the server's version of the profile, not the values that were
                // sent.
                listener.onUserInfoLoaded(userInfo);
            }
        });
    }

    @Override
    protected void onFailure(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the other requests, failures go to the listener's generic onError method.
                listener.onError(code, message);
            }
        });
    }

    @Override
    public String getUrl() {
        return "https://api.autohub.example/app/user/update";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new ArrayMap<>();
        // face and name are always added, even when null or empty.
        params.put("face", face);
        params.put("name", name);
        // Left out when null or "", so an empty summary is not sent at all.
        if(!TextUtils.isEmpty(summary)) {
            params.put("summary", summary);
        }
        // Autoboxed to Integer here.
        params.put("gender", gender);
        // birthday follows the same null-or-empty rule as summary.
        if(!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }
        return params;
    }
}
