/*
 * Base for third-party logins. A subclass fills openId and accessToken and registers the activity
 * through setActivityRef, then startLogin sends them with openType in a ThirdRegisterRequest. The
 * result comes back to the single LoginCallback made in the constructor. An empty user id in the
 * result opens RegisterOpenPhoneActivity with the open identity; otherwise the session is saved, a
 * "login_success" event is sent and MainTabActivity is started. Errors only show the server
 * message as a toast.
 */
package com.daldelio.carsrepack.third.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.activity.RegisterOpenPhoneActivity;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.main.activity.MainTabActivity;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.ThirdRegisterRequest;
import com.daldelio.framework.toast.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * @功能：第三方登录基类
 */

public abstract class ThirdPartyLogin {
    public  String openId;
    public  String accessToken;
    protected String openType;
    /**
     * Held weakly so a pending request does not keep the activity alive; while it is null every
     * result is dropped.
     */
    private WeakReference<Activity> activityRef;
    private ThirdPartyLogin.LoginCallback loginCallback;

    public ThirdPartyLogin(String openType) {
        this.openType = openType;
        this.loginCallback = new LoginCallback(this);
    }

    protected void setActivityRef(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * 调用三方登录服务
     */
    public void startLogin() {
        ThirdRegisterRequest request = new ThirdRegisterRequest(loginCallback);
        // The hashCode of this login object is sent as the first argument. openId and accessToken
        // must be set before this call, because they are sent as they stand.
        request.requestThirdRegister(String.valueOf(hashCode()), openId, accessToken, openType);
    }

    /**
     * 网络请求结果回调
     */
    private class LoginCallback extends WeakViewCallback<ThirdPartyLogin> {
        public LoginCallback(ThirdPartyLogin view) {
            super(view);
        }

        @Override
        public void onThirdRegistered(UserInfoBean userInfo, String token, int authType) {
            // Results for a missing, collected or finishing activity are dropped and the reference
            // is cleared, so later results are dropped too until setActivityRef runs again.
            if (ThirdPartyLogin.this.activityRef == null || ThirdPartyLogin.this.activityRef.get() == null || ThirdPartyLogin.this.activityRef.get().isFinishing()) {
                ThirdPartyLogin.this.activityRef = null;
                return;
            }
            // No user id means no account yet, so the phone registration screen gets the open id,
            // open type and returned user info.
            if (TextUtils.isEmpty(userInfo.getId())) {
                Intent intent = new Intent(SessionManager.getApplication(), RegisterOpenPhoneActivity.class);
                intent.putExtra("login_open_id", openId);
                intent.putExtra("login_open_type", openType);
                intent.putExtra("user_info", userInfo);
                ThirdPartyLogin.this.activityRef.get().startActivity(intent);
            } else {
                // The session gets the alias, user info and saved login before the event is sent
                // and the main screen opens.
                SessionManager.getInstance().signInAlias(userInfo.getId(), authType);
                SessionManager.getInstance().setUserInfo(userInfo);
                SessionManager.getInstance().saveLogin(userInfo.getId(), token, authType);

                SessionManager.getApplication().getCEventTransmit().send("login_success");
                ThirdPartyLogin.this.activityRef.get().startActivity(new Intent(SessionManager.getApplication(), MainTabActivity.class));
            }
        }

        @Override
        public void onThirdRegisterError(int code, String message) {
            ToastUtil.show(SessionManager.getApplication(), message);
        }
    }

    public interface IntCallback {
        void onValue(int val);
    }
}
