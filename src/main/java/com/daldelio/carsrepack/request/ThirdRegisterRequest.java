/*
 * Registers through a third-party account by POSTing its open id, access token and type, then
 * reports the user bean, auth token and auth type from the reply. requestThirdRegister fills the
 * three fields before the call because getParams reads them. The reply is parsed the same way as
 * LoginRequest's, and onThirdRegistered and onThirdRegisterError are posted through the inherited
 * handler.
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

public class ThirdRegisterRequest extends BaseRequest implements Payload {
    private String openId;
    private String accessToken;
    private String thirdType;

    public ThirdRegisterRequest(WeakViewCallback callback) {
        super(callback);
    }

    /**
     * The arguments run openId, accessToken, thirdType, all plain strings, so swapping the two
     * token values would send each one under the other's key without any error.
     */
    public void requestThirdRegister(String tag, String openId, String accessToken, String thirdType) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.thirdType = thirdType;
        ApiClient.getInstance().post(tag, this, this);
    }

    @Override
    protected void onData(BaseBean bean) {
        // data is parsed into a UserInfoBean, then parsed again as a plain object for the auth
        // fields.
        final UserInfoBean userInfo = JSON.parseObject(bean.data, UserInfoBean.class);
        JSONObject jsonObject = JSON.parseObject(bean.data);
        // getIntValue gives 0 when auth_type is missing, and getString gives null when auth_token
        // is missing.
        final int authType = jsonObject.getIntValue("auth_type");
        final String authToken = jsonObject.getString("auth_token");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onThirdRegistered(userInfo, authToken, authType);
            }
        });
    }

    @Override
    protected void onFailure(final int errorCode, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onThirdRegisterError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public String getUrl() {
        return "https://api.autoapp.example/api/user/third_register";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> extra = new ArrayMap<>();
        extra.put("open_id", openId);
        extra.put("third_type", thirdType);
        extra.put("access_token", accessToken);
        return extra;
    }

}
