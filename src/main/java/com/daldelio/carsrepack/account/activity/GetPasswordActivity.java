/*
 * Password reset screen that collects a phone number, an SMS code and a new password, then hands
 * them to PasswordResetPresenter. initHandler passes this activity to the presenter for all three
 * arguments. The text watchers and onCountdown both call that presenter, so it has to exist before
 * the views and listeners are used. Three watchers enable the reset button only while every field
 * holds text. The phone watcher and onCountdown share control of the get-code button through
 * isPhoneValid and isCountingDown. A successful reset shows a toast and closes the screen.
 */
package com.daldelio.carsrepack.account.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.account.presenter.PasswordResetPresenter;
import com.daldelio.carsrepack.account.callback.StatusCallback;
import com.daldelio.carsrepack.base.BaseActivity;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.tools.WebActivity;

/**
 * Password reset screen: phone, SMS code and new password. The presenter reports back through
 * StatusCallback, and onCountdown drives the label and state of the get-code button.
 */
public class GetPasswordActivity extends BaseActivity<PasswordResetPresenter> implements StatusCallback, LifecycleCallback{

    /**
     * 关闭页面
     */
    private ImageButton closeButton;

    /**
     * 手机号
     */
    private EditText phoneEdit;

    /**
     * 验证码
     */
    private EditText codeEdit;

    /**
     * 密码
     */
    private EditText passwordEdit;

    /**
     * 获取验证码
     */
    private Button getCodeButton;

    /**
     * 找回密码
     */
    private Button getPasswordButton;

    /**
     * 隐私协议
     */
    private TextView privateText;

    @Override
    protected boolean initHandler() {
        // The same activity fills all three constructor arguments. Every later presenter call in
        // this class, including those in the text watchers, goes through the presenter set here,
        // so this has to run before those watchers fire.
        setPresenter(new PasswordResetPresenter(this, this, this));

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_get_password;
    }

    @Override
    protected boolean initViews() {
        // These lookups fill the fields that initListeners attaches listeners to, so initListeners
        // depends on this method having run first.
        closeButton = findViewById(R.id.ibClose);
        phoneEdit = findViewById(R.id.etName);
        codeEdit = findViewById(R.id.etCode);
        passwordEdit = findViewById(R.id.etPsw);
        getCodeButton = findViewById(R.id.btnGetCode);
        // Both buttons start disabled. Only the text watchers and onCountdown enable them, so
        // nothing is clickable until the user types.
        getCodeButton.setEnabled(false);
        getPasswordButton = findViewById(R.id.btnGetPassword);
        getPasswordButton.setEnabled(false);
        privateText = findViewById(R.id.tvPrivate);

        return true;
    }

    @Override
    protected boolean initListeners() {

        // This activity is the single click listener for all four views, and onClick below tells
        // them apart by view id.
        setClickListeners(closeButton, getCodeButton, getPasswordButton, privateText);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The get-code button follows isPhoneValid on every phone edit, so clearing or
                // breaking the number disables it again. A running countdown keeps it disabled.
                if (presenter.isPhoneValid(phoneEdit.getText().toString()) && !presenter.isCountingDown()) {
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setEnabled(false);
                }

                // The reset button follows areAllNotEmpty over all three fields. The check is
                // repeated on phone edits because emptying the phone must disable reset just as
                // emptying the code or password does.
                if (presenter.areAllNotEmpty(phoneEdit.getText().toString(), passwordEdit.getText().toString(), codeEdit.getText().toString())) {
                    getPasswordButton.setEnabled(true);
                } else {
                    getPasswordButton.setEnabled(false);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Password edits update only the reset button. The get-code button depends on the
                // phone alone, so it is left untouched here.
                if (presenter.areAllNotEmpty(phoneEdit.getText().toString(), passwordEdit.getText().toString(), codeEdit.getText().toString())) {
                    getPasswordButton.setEnabled(true);
                } else {
                    getPasswordButton.setEnabled(false);
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is the same three-field check as the other two watchers, so the field
                // edited last decides the reset button's state.
                if (presenter.areAllNotEmpty(phoneEdit.getText().toString(), passwordEdit.getText().toString(), codeEdit.getText().toString())) {
                    getPasswordButton.setEnabled(true);
                } else {
                    getPasswordButton.setEnabled(false);
                }
            }
        });

        return true;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        // Any id not matched below falls through to the base class handler in the default branch.
        switch (view.getId()) {
            case R.id.ibClose: {
                finish();
                break;
            }
            case R.id.btnGetCode: {
                // The phone is sent as typed. The button could only be clicked while isPhoneValid
                // held on the last phone edit and no countdown was running.
                presenter.sendResetCode(phoneEdit.getText().toString());
                break;
            }
            case R.id.btnGetPassword: {
                // Arguments go in phone, password, code order, the same order used with
                // areAllNotEmpty in the watchers.
                presenter.resetPassword(phoneEdit.getText().toString(), passwordEdit.getText().toString(), codeEdit.getText().toString());
                break;
            }
            case R.id.tvPrivate: {
                // Opens WebActivity with the page address under web_url and the user_private
                // string as the title under web_title.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("web_url", "https://www.autoclub.example/user/treaty.html");
                intent.putExtra("web_title", getString(R.string.user_private));
                startActivity(intent);
                break;
            }
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onCodeSent() {

    }

    @Override
    public void onSuccess() {
        // The toast is shown before finish and outlives the activity, so it stays visible while
        // the previous screen in the back stack comes forward.
        showToast(R.string.get_psw_success);
        finish();
    }

    @Override
    public void onCountdown(int remaining) {
        // Zero or a negative value means the countdown is over, so the original label comes back
        // and the button is re-enabled if the phone passes isPhoneValid.
        if (remaining <= 0) {
            getCodeButton.setText(R.string.account_get_code);
            getCodeButton.setEnabled(presenter.isPhoneValid(phoneEdit.getText().toString()));
        } else {
            // A positive value is formatted into get_code_again. For example, 30 puts 30 into the
            // label and keeps the button disabled until a value of 0 or less arrives.
            getCodeButton.setText(String.format(getResources().getString(R.string.get_code_again), remaining));
            getCodeButton.setEnabled(false);
        }
    }
}
