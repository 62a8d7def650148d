/*
 * Binds a phone number to a third-party sign-in by POSTing the phone and code, the third-party
 * open id and type, and the profile name, gender and face values. requestThirdBindPhone copies all
 * seven arguments into fields before calling ApiClient, and getParams builds the form map from
 * them. A success reply is parsed like a login reply into a user bean, auth token and auth type,
 * then passed to onPhoneBound. Failures go to onBindPhoneError, and both calls are posted through
 * the inherited handler.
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

public class ThirdBindPhoneRequest extends BaseRequest implements Payload {
    private String phone;
    private String code;
    private String openId;
    private String thirdType;
    private String name;
    /**
     * Gender is kept as an int and only turned into a string in getParams.
     */
    private int gender;
    private String face;

    public ThirdBindPhoneRequest(WeakViewCallback callback) {
        super(callback);
    }

    public void requestThirdBindPhone(String tag, String phone, String code, String openId, String thirdType, String name, int gender, String face) {
        this.phone = phone;
        this.code = code;
        this.openId = openId;
        this.thirdType = thirdType;
        this.name = name;
        this.gender = gender;
        this.face = face;
        ApiClient.getInstance().post(tag, this, this);
    }

    @Override
    protected void onData(BaseBean bean) {
        // data is read twice, first as a UserInfoBean and then as a plain object for auth_type and
        // auth_token.
        final UserInfoBean userInfo = JSON.parseObject(bean.data, UserInfoBean.class);
        JSONObject jsonObject = JSON.parseObject(bean.data);
        // A missing auth_type yields 0, and a missing auth_token yields null.
        final int authType = jsonObject.getIntValue("auth_type");
        final String authToken = jsonObject.getString("auth_token");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPhoneBound(userInfo, authToken, authType);
            }
        });
    }

    @Override
    protected void onFailure(final int errorCode, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBindPhoneError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public String getUrl() {
        return "https://api.autoapp.example/api/user/third_bind_phone";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> extra = new ArrayMap<>();
        extra.put("phone", phone);
        extra.put("code", code);
        extra.put("open_id", openId);
        extra.put("third_type", thirdType);
        extra.put("name", name);
        // A gender of 1 is sent as "1"; every other value is already a string and goes into the
        // map unchanged, null included.
        extra.put("gender", String.valueOf(gender));
        extra.put("face", face);
        return extra;
    }

}
