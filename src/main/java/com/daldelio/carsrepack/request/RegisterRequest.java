/*
 * Registers a new account from a phone number, a code and a password, and on success reports the
 * new user, auth token and auth type the same way LoginRequest does. requestRegister stores the
 * three values before the POST because getParams reads them back. Response parsing and handler
 * posting follow the login pattern, with onRegistered and onRegisterError as the listener calls.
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

public class RegisterRequest extends BaseRequest implements Payload {
    private String phone;
    private String code;
    private String password;

    public RegisterRequest(WeakViewCallback callback) {
        super(callback);
    }

    public void requestRegister(String tag, String phone, String code, String password) {
        this.phone = phone;
        this.code = code;
        this.password = password;
        ApiClient.getInstance().post(tag, this, this);
    }

    @Override
    protected void onData(BaseBean bean) {
        // data is parsed into a UserInfoBean and again as a plain object for the two auth fields
        // that sit at the same level.
        final UserInfoBean userInfo = JSON.parseObject(bean.data, UserInfoBean.class);
        JSONObject jsonObject = JSON.parseObject(bean.data);
        // A missing auth_type becomes 0 through getIntValue, and a missing auth_token becomes
        // null.
        final int authType = jsonObject.getIntValue("auth_type");
        final String authToken = jsonObject.getString("auth_token");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegistered(userInfo, authToken, authType);
            }
        });
    }

    @Override
    protected void onFailure(final int errorCode, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegisterError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public String getUrl() {
        return "https://api.autoapp.example/api/user/register";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> extra = new ArrayMap<>();
        extra.put("phone", phone);
        extra.put("code", code);
        // Keys are phone, code and passwd; only the password key differs from its field name.
        extra.put("passwd", password);
        return extra;
    }

}
