/*
 * Registration screen shaped like password reset: it takes a phone number, an SMS code and a
 * password. The get-code button is tied to isPhoneValid and a countdown, and the register button
 * is enabled only while all three fields hold text. RegisterPresenter receives this activity for
 * all three arguments and reports back through TimerCallback, with onTick driving the get-code
 * label and state. The watchers and onTick call the presenter, so initHandler has to run before
 * they fire. On success it sends the same login_success event as the login screen and opens
 * MainTabActivity.
 */
package com.daldelio.carsrepack.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.presenter.RegisterPresenter;
import com.daldelio.carsrepack.account.callback.TimerCallback;
import com.daldelio.carsrepack.base.BaseActivity;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.main.activity.MainTabActivity;
import com.daldelio.carsrepack.tools.WebActivity;

public class RegisterActivity extends BaseActivity<RegisterPresenter> implements TimerCallback, LifecycleCallback {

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
     * 注册
     */
    private Button registerButton;

    /**
     * 隐私协议
     */
    private TextView privateText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean initHandler() {
        // This activity fills all three constructor arguments, and the watchers and onTick below
        // use the presenter stored here.
        setPresenter(new RegisterPresenter(this, this, this));
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_register;
    }

    @Override
    protected boolean initViews() {
        closeButton = findViewById(R.id.ibClose);
        phoneEdit = findViewById(R.id.etName);
        codeEdit = findViewById(R.id.etCode);
        passwordEdit = findViewById(R.id.etPsw);
        getCodeButton = findViewById(R.id.btnGetCode);
        // Both buttons start disabled. Only the phone watcher and onTick enable get-code, and only
        // the three watchers enable register.
        getCodeButton.setEnabled(false);
        registerButton = findViewById(R.id.btnRegister);
        registerButton.setEnabled(false);
        privateText = findViewById(R.id.tvPrivate);

        return true;
    }

    @Override
    protected boolean initListeners() {

        // One listener, this activity, handles all four views, and onClick below distinguishes
        // them by id.
        setClickListeners(closeButton, getCodeButton, registerButton, privateText);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The get-code button follows isPhoneValid on every phone edit, so an invalid or
                // emptied number disables it. A running countdown keeps it disabled.
                if (presenter.isPhoneValid(phoneEdit.getText().toString()) && !presenter.isCountingDown()) {
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setEnabled(false);
                }

                // The register state is rechecked on phone edits as well, because emptying the
                // phone must disable registration.
                if (presenter.areAllNotEmpty(phoneEdit.getText().toString(), passwordEdit.getText().toString(), codeEdit.getText().toString())) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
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
                // Password edits leave the get-code button alone and run only the three-field
                // check.
                if (presenter.areAllNotEmpty(phoneEdit.getText().toString(), passwordEdit.getText().toString(), codeEdit.getText().toString())) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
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
                // This is the same three-field check as the other watchers, so the field changed
                // last decides the register button's state.
                if (presenter.areAllNotEmpty(phoneEdit.getText().toString(), passwordEdit.getText().toString(), codeEdit.getText().toString())) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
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
        // The cases have no braces and share one switch scope, which works because intent is
        // declared only once. Any other id goes to the base handler.
        switch (view.getId()) {
            case R.id.ibClose:
                finish();
                break;
            case R.id.btnGetCode:
                // The phone is sent as typed, and the button is clickable only after the phone
                // watcher found it valid with no countdown running.
                presenter.sendCode(phoneEdit.getText().toString());
                break;
            case R.id.btnRegister:
                // Arguments go in phone, password, code order, matching the order used with
                // areAllNotEmpty in the watchers.
                presenter.register(phoneEdit.getText().toString(), passwordEdit.getText().toString(), codeEdit.getText().toString());
                break;
            case R.id.tvPrivate:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("web_url", "https://www.autoclub.example/user/treaty.html");
                intent.putExtra("web_title", getString(R.string.user_private));
                startActivity(intent);
                break;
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
    public void onTick(int value) {
        // Zero or a negative value ends the countdown, so the original label comes back and the
        // button is re-enabled if the phone passes isPhoneValid.
        if (value <= 0) {
            getCodeButton.setText(R.string.account_get_code);
            getCodeButton.setEnabled(presenter.isPhoneValid(phoneEdit.getText().toString()));
        } else {
            // A positive value such as 45 is formatted into get_code_again, and the button stays
            // disabled until a value of 0 or less arrives.
            getCodeButton.setText(String.format(getResources().getString(R.string.get_code_again), value));
            getCodeButton.setEnabled(false);
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onCodeSent() {

    }

    @Override
    public void onSuccess() {
        // The event is sent first, then MainTabActivity opens. This screen is not finished, so it
        // remains in the back stack.
        SessionManager.getApplication().getCEventTransmit().send("login_success");
        startActivity(new Intent(this, MainTabActivity.class));
    }
}
