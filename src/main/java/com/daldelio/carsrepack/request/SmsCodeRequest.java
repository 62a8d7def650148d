/*
 * Asks the server to send a verification code to a phone number. type and phone are fixed at
 * construction and sent as the only two parameters. execute passes this object to ApiClient, and
 * BaseRequest calls onData on code 200 or onFailure otherwise, each posting one listener call
 * through the handler.
 */
package com.daldelio.carsrepack.request;

import android.support.v4.util.ArrayMap;

import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.Map;

/**
 * 验证码请求，成功后通过Handler通知回调
 */
public class SmsCodeRequest extends BaseRequest implements Payload {
    /**
     * Sent as "type". Its value is passed through unchecked.
     */
    private String type;
    private String phone;
    public SmsCodeRequest(String type, String phone, WeakViewCallback listener) {
        super(listener);

        this.type = type;
        this.phone = phone;
    }

    @Override
    protected void onData(BaseBean baseBean) {
        // The envelope's data is not read; code 200 alone means the code was sent.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCodeSent();
            }
        });
    }

    @Override
    protected void onFailure(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Also reached with code 10001 when the reply cannot be parsed.
                listener.onCodeError(code, message);
            }
        });
    }

    public void execute(String tag) {
        // GET to public/get_vs with the type and phone set in the constructor.
        ApiClient.getInstance().get(tag, this, this);
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("type", type);
        params.put("phone", phone);
        return params;
    }

    @Override
    public String getUrl() {
        // The only endpoint in this package under the public path.
        return "https://api.autohub.example/app/public/get_vs";
    }
}
