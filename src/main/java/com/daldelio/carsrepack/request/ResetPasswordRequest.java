/*
 * Resets the password for a phone number by sending the phone, a code and the new password by
 * POST. requestResetPassword stores the values before the call because getParams reads them later.
 * Success reaches the listener as onPasswordReset and failure as onResetPasswordError, each posted
 * through the inherited handler.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.Map;

public class ResetPasswordRequest extends BaseRequest implements Payload {
    private String phone;
    private String code;
    private String password;

    public ResetPasswordRequest(WeakViewCallback callback) {
        super(callback);
    }

    public void requestResetPassword(String tag, String phone, String code, String password) {
        this.phone = phone;
        this.code = code;
        this.password = password;
        // The three values are not checked here, so null or empty strings go into the parameter
        // map as they are.
        ApiClient.getInstance().post(tag, this, this);
    }

    @Override
    protected void onData(BaseBean bean) {
        // The response data is not read, and success is reported only through onPasswordReset.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPasswordReset();
            }
        });
    }

    @Override
    protected void onFailure(final int errorCode, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResetPasswordError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public String getUrl() {
        return "https://api.autoapp.example/api/user/re_passwd";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> extra = new ArrayMap<>();
        extra.put("phone", phone);
        extra.put("code", code);
        // As in registration, the password uses the key "passwd".
        extra.put("passwd", password);
        return extra;
    }


}
