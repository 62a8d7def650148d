/*
 * Sends a POST to the logout endpoint with no parameters and tells the listener whether it worked.
 * logout takes only the tag, and the listener call, onLoggedOut or onLogoutError, is posted
 * through the inherited handler.
 */
package com.daldelio.carsrepack.request;

import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.framework.payload.Payload;

import java.util.Map;

public class LogoutRequest extends BaseRequest implements Payload {

    public LogoutRequest(WeakViewCallback callback) {
        super(callback);
    }

    /**
     * No fields are stored, so repeated calls on one object send identical requests.
     */
    public void logout(String tag) {
        ApiClient.getInstance().post(tag, this, this);
    }

    @Override
    protected void onData(BaseBean bean) {
        // The response data is ignored, and any successful response triggers onLoggedOut.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoggedOut();
            }
        });
    }

    @Override
    protected void onFailure(final int errorCode, final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLogoutError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public String getUrl() {
        return "https://api.autoapp.example/api/user/logout";
    }

    @Override
    public Map<String, Object> getParams() {
        // No parameter map is built, so nothing from this class besides the URL goes into the
        // request.
        return null;
    }
}
