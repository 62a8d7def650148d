/*
 * Logs a user in with a phone number and password by POST and reports the user record, auth token
 * and auth type to the listener. requestLogin stores both credentials before calling ApiClient
 * because getParams reads them from the fields. onData and onFailure post their listener calls
 * through the inherited handler.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.Map;

public class LoginRequest extends BaseRequest implements Payload {
    private String phone;
    private String password;

    public LoginRequest(WeakViewCallback callback) {
        super(callback);
    }

    public void requestLogin(String tag, String phone, String password) {
        this.phone = phone;
        this.password = password;
        ApiClient.getInstance().post(tag, this, this);
    }

    @Override
    protected void onData(BaseBean bean) {
        // The same data string is parsed twice, once into a UserInfoBean and once as a plain
        // object to read auth_type and auth_token, which sit at the same level as the user fields.
        final UserInfoBean userInfo = JSON.parseObject(bean.data, UserInfoBean.class);
        JSONObject jsonObject = JSON.parseObject(bean.data);
        // getIntValue yields 0 when auth_type is absent, so a missing value reaches onLoggedIn as
        // 0 rather than as an error.
        final int authType = jsonObject.getIntValue("auth_type");
        final String authToken = jsonObject.getString("auth_token");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoggedIn(userInfo, authToken, authType);
            }
        });
    }

    @Override
    protected void onFailure(final int errorCode, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public String getUrl() {
        return "https://api.autoapp.example/api/user/login";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> extra = new ArrayMap<>();
        extra.put("phone", phone);
        // The password is sent under the key "passwd", not "password".
        extra.put("passwd", password);
        return extra;
    }

}
