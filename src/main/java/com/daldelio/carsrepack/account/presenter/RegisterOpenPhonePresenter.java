/*
 * Binds a phone number to an account created through a third-party login. handleIntent must run
 * first to capture the open id, open type and user profile from the launching intent. sendCode
 * then requests an SMS code and, once it is sent, starts a 60-second countdown driven by
 * CountdownHandler. bindPhone submits the phone, the code and that profile. SmsCallback serves
 * both requests and reaches the presenter through WeakViewCallback; on a successful bind it stores
 * the session in SessionManager before reporting success.
 */
package com.daldelio.carsrepack.account.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.callback.CodeCallback;
import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.SmsCodeRequest;
import com.daldelio.carsrepack.request.ThirdBindPhoneRequest;
import com.daldelio.framework.handler.WeakHandler;

public class RegisterOpenPhonePresenter extends BasePresenter {
    private CodeCallback codeCallback;
    private LifecycleCallback loadingView;
    private SmsCallback callback;

    private String openId;
    private String openType;
    private UserInfoBean userInfo;

    /**
     * Seconds left in the current countdown; 0 means no countdown is running, so isCountingDown
     * returns false.
     */
    private int countdown;
    private CountdownHandler handler;

    public RegisterOpenPhonePresenter(CodeCallback codeCallback, LifecycleCallback loadingView, MessageView view) {
        super(view);
        this.codeCallback = codeCallback;
        this.loadingView = loadingView;
        this.view = view;

        handler = new CountdownHandler(this);
        callback = new SmsCallback(this);
    }

    public boolean isPhoneValid(String phone) {
        return !TextUtils.isEmpty(phone);
    }

    public boolean isCountingDown() {
        return countdown > 0;
    }

    public boolean areAllNotEmpty(String phone, String code) {
        return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code);
    }

    public void sendCode(String phone) {
        // A number passes only if it is exactly 11 characters and starts with "1", such as
        // "13800000000". A null number, "1380000000" or "23800000000" shows the format toast and
        // sends nothing.
        if (!(phone != null
                && phone.length() == 11
                && phone.substring(0, 1).equals("1"))) {
            view.showToast(R.string.phone_format);
            return;
        }
        loadingView.showLoading();
        //绑定手机
        new SmsCodeRequest("bind_phone_vs", phone, callback).execute(String.valueOf(hashCode()));
    }

    public void bindPhone(String phone, String code) {
        if (!(phone != null
                && phone.length() == 11
                && phone.substring(0, 1).equals("1"))) {
            view.showToast(R.string.phone_format);
            return;
        }

        loadingView.showLoading();
        // The name, gender and face come from the userInfo set by handleIntent, so bindPhone needs
        // an intent that carried user_info.
        new ThirdBindPhoneRequest(callback).requestThirdBindPhone(
                String.valueOf(hashCode()),
                phone,
                code,
                openId,
                openType,
                userInfo.getName(),
                userInfo.getGender(),
                userInfo.getFace());
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            openId = intent.getStringExtra("login_open_id");
            openType = intent.getStringExtra("login_open_type");
            // Missing extras leave these fields null, and a null intent leaves them unchanged.
            userInfo = intent.getParcelableExtra("user_info");
        }
    }

    @Override
    public void release() {
        super.release();
        // Removes any pending tick so the countdown stops advancing once the presenter is
        // released.
        handler.removeMessages(1);
    }

    private static class SmsCallback extends WeakViewCallback<RegisterOpenPhonePresenter> {

        public SmsCallback(RegisterOpenPhonePresenter presenter) {
            super(presenter);
        }

        @Override
        public void onCodeSent() {
            getView().view.showToast(R.string.account_get_code_success);
            getView().loadingView.hideLoading();
            getView().codeCallback.onCodeSent();
            // The count starts at 60 and is reported at once, so the UI shows 60 immediately and
            // then 59, 58 and so on, one second apart.
            getView().countdown = 60;
            getView().codeCallback.onCountdown(getView().countdown);
            // Clearing pending ticks first keeps a resent code from running two tick chains at
            // once, which would count down twice as fast.
            getView().handler.removeMessages(1);
            getView().handler.sendEmptyMessageDelayed(1, 1000);
        }

        @Override
        public void onCodeError(int code, String msg) {
            getView().loadingView.hideLoading();
            getView().view.showToast(msg);
        }

        @Override
        public void onPhoneBound(UserInfoBean user, String session,int type) {
            //设置别名推送，第三方登录来区分
            SessionManager.getInstance().signInAlias(user.getId(),type);
            // The session is stored before onSuccess is called. Loading is not hidden on this
            // path, and the bind error path does not hide it either.
            SessionManager.getInstance().setUserInfo(user);
            SessionManager.getInstance().saveLogin(user.getId(),session,type);
            getView().codeCallback.onSuccess();
        }

        @Override
        public void onBindPhoneError(int code, String msg) {
            getView().view.showToast(msg);
            getView().codeCallback.onFailure();
        }
    }

    private static class CountdownHandler extends WeakHandler<RegisterOpenPhonePresenter> {

        public CountdownHandler(RegisterOpenPhonePresenter reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each tick lowers the count and reports it. The next tick is scheduled only while the
            // count is still above 0, so the chain ends right after 0 is reported.
            if (msg.what == 1) {
                get().countdown--;
                get().codeCallback.onCountdown(get().countdown);
                if (get().countdown > 0) {
                    get().handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
            super.handleMessage(msg);
        }
    }
}
