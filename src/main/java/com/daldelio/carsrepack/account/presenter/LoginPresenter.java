/*
 * Drives the login screen: phone-and-password login through LoginRequest, plus handing WeChat, QQ
 * and Weibo login to the app's wrappers. Network results come back on LoginCallback, which reaches
 * the presenter through WeakViewCallback. On success it stores the session in SessionManager
 * before telling the screen; on failure it hides loading and passes the message on. Completion is
 * also reported through deliver when an event arrives.
 */
package com.daldelio.carsrepack.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.callback.TextCallback;
import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.LoginRequest;
import com.daldelio.eventtransmit.EventCallback;

public class LoginPresenter extends BasePresenter implements EventCallback {
    private TextCallback textCallback;
    private LifecycleCallback loadingView;
    private LoginCallback callback;
    private LoginRequest loginRequest;

    public LoginPresenter(MessageView view, TextCallback textCallback, LifecycleCallback loadingView) {
        super(view);
        this.textCallback = textCallback;
        this.loadingView = loadingView;

        callback = new LoginCallback(this);
        loginRequest = new LoginRequest(callback);
    }

    public boolean validateInput(String phone, String psw) {
        // Only checks that both fields are non-empty; no phone format or password length is
        // enforced here.
        return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(psw);
    }

    public void login(String phone, String psw) {
        loginRequest.requestLogin(cacheKey(), phone, psw);
    }

    /***************************** 第三方登录 *****************************************/
    /**
     * 微信登录
     *
     * @param activity
     */
    public void loginWeChat(Activity activity) {
        // A status of 1 shows the toast about WeChat not being installed; every other status
        // produces no message here.
        int status = SessionManager.getApplication().getWeChatWrapper().login(activity);
        if (status == 1) {
            view.showToast(R.string.account_login_no_install_wechat);
        }
    }

    /**
     * Qq登录
     *
     * @param activity
     */
    public void loginQq(Activity activity) {
        SessionManager.getApplication().getQqWrapper().login(activity);
    }

    /**
     * 微博登录
     *
     * @param activity
     */
    public void loginWeibo(Activity activity) {
        SessionManager.getApplication().getWeiboWrapper().login(activity);
    }


    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Any delivered event, whatever its name or body, is treated as a completed login.
     */
    @Override
    public void deliver(String name, Object body) {
        textCallback.onLoggedIn();
    }

    private static class LoginCallback extends WeakViewCallback<LoginPresenter> {

        public LoginCallback(LoginPresenter presenter) {
            super(presenter);
        }

        @Override
        public void onLoggedIn(UserInfoBean user, String session,int type) {
            //设置别名推送，第三方登录来区分
            SessionManager.getInstance().signInAlias(user.getId(),type);
            // The user info and saved login are stored before the screen is notified, so whatever
            // it does next sees the logged-in user. Loading is not hidden on this path.
            SessionManager.getInstance().setUserInfo(user);
            SessionManager.getInstance().saveLogin(user.getId(), session, type);
            getView().textCallback.onLoggedIn();
        }
        @Override
        public void onLoginError(int code, String msg) {
            // Loading is hidden here before the message is passed on, so the screen is usable
            // again after a failed attempt.
            getView().loadingView.hideLoading();
            getView().textCallback.onLoginError(msg);
        }

    }

}
