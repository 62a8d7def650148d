/*
 * Registers a new account by phone. sendCode validates the number, shows loading and requests an
 * SMS code. When the code is sent, RegisterCallback starts a 60-second countdown that
 * CountdownHandler advances once a second through TimerCallback.onTick. register checks the phone
 * format and a minimum password length before sending the phone, code and password. A successful
 * registration stores the session in SessionManager before reporting success. Both inner classes
 * reach the presenter through a weak reference.
 */
package com.daldelio.carsrepack.account.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.callback.TimerCallback;
import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.RegisterRequest;
import com.daldelio.carsrepack.request.SmsCodeRequest;
import com.daldelio.framework.handler.WeakHandler;

public class RegisterPresenter extends BasePresenter {
    private TimerCallback timerCallback;
    private LifecycleCallback loadingView;
    private RegisterCallback callback;

    /**
     * Seconds left before the countdown ends; isCountingDown reports whether it is still above 0.
     */
    private int countdown;
    private CountdownHandler handler;

    public RegisterPresenter(TimerCallback timerCallback, LifecycleCallback loadingView, MessageView view) {
        super(view);
        this.timerCallback = timerCallback;
        this.loadingView = loadingView;
        this.view = view;

        handler = new CountdownHandler(this);
        callback = new RegisterCallback(this);
    }

    /**
     * Only checks that the field is non-empty; the 11-digit format is checked later, in sendCode
     * and register.
     */
    public boolean isPhoneValid(String phone) {
        return !TextUtils.isEmpty(phone);
    }

    public boolean isCountingDown() {
        return countdown > 0;
    }

    public boolean areAllNotEmpty(String phone, String psw, String code) {
        return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(psw) &&
                !TextUtils.isEmpty(code);
    }

    public void sendCode(String phone) {
        if (!(phone != null
                && phone.length() == 11
                && phone.substring(0, 1).equals("1"))) {
            view.showToast(R.string.phone_format);
            return;
        }
        loadingView.showLoading();
        //获取验证码
        new SmsCodeRequest("reg_vs", phone, callback).execute(String.valueOf(hashCode()));
    }

    public void register(String phone, String psw, String otp) {
        // Uses the same rule as sendCode: exactly 11 characters starting with "1".
        if (!(phone != null
                && phone.length() == 11
                && phone.substring(0, 1).equals("1"))) {
            view.showToast(R.string.phone_format);
            return;
        }

        // A password needs at least 6 characters: null or "12345" shows the format toast and sends
        // nothing, while "123456" goes through.
        if (psw != null && psw.length() >= 6) {
            loadingView.showLoading();
            // The request takes the code before the password, the reverse of this method's
            // parameter order.
            new RegisterRequest(callback).requestRegister(String.valueOf(hashCode()), phone, otp, psw);
        } else {
            view.showToast(R.string.psw_format);
        }
    }


    @Override
    public void release() {
        super.release();
        // Removes any pending tick so no countdown updates arrive after release.
        handler.removeMessages(1);
    }

    private static class RegisterCallback extends WeakViewCallback<RegisterPresenter> {
        public RegisterCallback(RegisterPresenter presenter) {
            super(presenter);
        }

        @Override
        public void onCodeSent() {
            getView().view.showToast(R.string.account_get_code_success);
            getView().loadingView.hideLoading();
            getView().timerCallback.onCodeSent();
            // Starts at 60 and reports that value at once, before the first delayed tick.
            getView().countdown = 60;
            getView().timerCallback.onTick(getView().countdown);
            // Pending ticks are cleared before posting, so re-sending a code restarts a single
            // countdown instead of adding a second one.
            getView().handler.removeMessages(1);
            getView().handler.sendEmptyMessageDelayed(1, 1000);
        }

        @Override
        public void onCodeError(int code, String msg) {
            getView().loadingView.hideLoading();
            getView().view.showToast(msg);
        }

        @Override
        public void onRegistered(UserInfoBean user, String session,int type) {
            //设置别名推送，第三方登录来区分
            SessionManager.getInstance().signInAlias(user.getId(),type);
            // User info and the saved login are stored before onSuccess, so the next screen sees
            // the new account.
            SessionManager.getInstance().setUserInfo(user);
            SessionManager.getInstance().saveLogin(user.getId(), session, type);
            getView().timerCallback.onSuccess();
        }

        @Override
        public void onRegisterError(int code, String msg) {
            // Shows the message and reports failure; unlike onCodeError, loading is not hidden
            // here.
            getView().view.showToast(msg);
            getView().timerCallback.onFailure();
        }

    }

    private static class CountdownHandler extends WeakHandler<RegisterPresenter> {

        public CountdownHandler(RegisterPresenter reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            // Decrements and reports the count, and reschedules only while it is above 0. From 60,
            // the chain therefore stops after reporting 0, sixty seconds later.
            if (msg.what == 1) {
                get().countdown--;
                get().timerCallback.onTick(get().countdown);
                if (get().countdown > 0) {
                    get().handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
            super.handleMessage(msg);
        }
    }

}
