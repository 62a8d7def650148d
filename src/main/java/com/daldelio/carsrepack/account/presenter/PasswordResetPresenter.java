/*
 * Drives the password-reset screen: it checks phone and password format, sends the SMS-code and
 * reset requests, and reports results through the MessageView, StatusCallback and
 * LifecycleCallback it was given. Both requests share one PasswordResetCallback, which reaches the
 * presenter through getView(). A successful code send starts a 60-second countdown:
 * CountdownHandler reposts message 1 each second and reports each value through
 * statusCallback.onCountdown. release() must be called when the screen goes away so that no tick
 * stays queued.
 */
package com.daldelio.carsrepack.account.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.account.callback.StatusCallback;
import com.daldelio.carsrepack.base.BasePresenter;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.ResetPasswordRequest;
import com.daldelio.carsrepack.request.SmsCodeRequest;
import com.daldelio.framework.handler.WeakHandler;

public class PasswordResetPresenter extends BasePresenter {
    private CountdownHandler handler;
    private PasswordResetCallback callback;
    private StatusCallback statusCallback;
    private LifecycleCallback loadingView;
    /**
     * Seconds left before another code may be requested; 0 means idle.
     */
    private int countdown;

    public PasswordResetPresenter(MessageView view, StatusCallback statusCallback, LifecycleCallback loadingView) {
        super(view);
        this.statusCallback = statusCallback;
        this.loadingView = loadingView;
        handler = new CountdownHandler(this);
        callback = new PasswordResetCallback(this);
    }

    /**
     * Only checks for non-empty input; the length and leading-digit check lives in sendResetCode
     * and resetPassword.
     */
    public boolean isPhoneValid(String phone) {
        return !TextUtils.isEmpty(phone);
    }

    public boolean isCountingDown() {
        return countdown > 0;
    }

    public boolean areAllNotEmpty(String phone, String password, String code) {
        return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) &&
                !TextUtils.isEmpty(code);
    }

    /**
     * 验证手机号并发送验证码
     */
    public void sendResetCode(String phone) {
        // A phone must have 11 characters starting with 1: 12345678901 passes and 1234567890 fails
        // on length. The other characters are not checked to be digits.
        if (phone == null || phone.length() != 11
                || !phone.substring(0, 1).equals("1")) {
            view.showToast(R.string.phone_format);
        } else {
            loadingView.showLoading();
            SmsCodeRequest request = new SmsCodeRequest("re_passwd_vs",
                    phone, callback);
            // The presenter's hash code, as a string, tags the request.
            request.execute(String.valueOf(hashCode()));
        }
    }

    /**
     * 重设密码
     */
    public void resetPassword(String phone, String password, String verifyCode) {
        if (phone == null || phone.length() != 11
                || !phone.substring(0, 1).equals("1")) {
            view.showToast(R.string.phone_format);
        } else if (password == null || password.length() < 6) {
            view.showToast(R.string.psw_format);
        } else {
            loadingView.showLoading();
            ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest(callback);
            resetPasswordRequest.requestResetPassword(String.valueOf(hashCode()), phone, verifyCode, password);
        }
    }

    @Override
    public void release() {
        super.release();
        // Drops any queued tick, so the countdown stops once the presenter is released.
        handler.removeMessages(1);
    }

    private static class PasswordResetCallback extends WeakViewCallback<PasswordResetPresenter> {

        public PasswordResetCallback(PasswordResetPresenter presenter) {
            super(presenter);
        }

        @Override
        public void onCodeSent() {
            getView().view.showToast(R.string.account_get_code_success);
            getView().loadingView.hideLoading();
            getView().statusCallback.onCodeSent();
            // 60 is shown at once and the first tick comes 1000 ms later, so the view sees 60, 59
            // and so on down to 0. Removing message 1 first keeps a repeated request from running
            // two loops.
            getView().countdown = 60;
            getView().statusCallback.onCountdown(getView().countdown);
            getView().handler.removeMessages(1);
            getView().handler.sendEmptyMessageDelayed(1, 1000);
        }

        @Override
        public void onCodeError(int code, String msg) {
            // A code error leaves countdown unchanged and starts no ticks.
            getView().loadingView.hideLoading();
            getView().view.showToast(msg);
        }

        @Override
        public void onPasswordReset() {
            getView().loadingView.hideLoading();
            getView().statusCallback.onSuccess();
        }

        @Override
        public void onResetPasswordError(int code, String msg) {
            // Unlike a code error, a reset error also reports onFailure to the status callback.
            getView().loadingView.hideLoading();
            getView().view.showToast(msg);
            getView().statusCallback.onFailure();
        }
    }

    private static class CountdownHandler extends WeakHandler<PasswordResetPresenter> {

        public CountdownHandler(PasswordResetPresenter presenter) {
            super(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each tick reposts itself a second later until it reaches zero; a new code request
            // replaces the queued tick, and release() ends the loop early.
            if (msg.what == 1) {
                get().countdown--;
                get().statusCallback.onCountdown(get().countdown);
                // When the value reaches 0 it is still reported, but no further tick is posted.
                if (get().countdown > 0) {
                    get().handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
            super.handleMessage(msg);
        }
    }
}
