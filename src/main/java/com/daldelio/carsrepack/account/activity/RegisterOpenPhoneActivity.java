/*
 * Phone binding screen that receives intent data, which the presenter reads in initHandler. It
 * asks only for a phone number and an SMS code, with no password field. The bind-phone header is
 * made visible. The get-code button follows isPhoneValid and the countdown reported through
 * onCountdown, and the register button calls bindPhone once both fields are non-empty. On success
 * it sends login_success and opens MainTabActivity, like the register screen. Every click also
 * reaches the base class handler after the switch.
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
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.presenter.RegisterOpenPhonePresenter;
import com.daldelio.carsrepack.account.callback.CodeCallback;
import com.daldelio.carsrepack.base.BaseActivity;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.main.activity.MainTabActivity;
import com.daldelio.carsrepack.tools.WebActivity;

public class RegisterOpenPhoneActivity extends BaseActivity<RegisterOpenPhonePresenter> implements CodeCallback, LifecycleCallback {

    /**
     * 关闭页面
     */
    private ImageButton closeButton;

    /**
     * 绑定手机表头
     */
    private TextView bindPhoneText;

    /**
     * 手机号
     */
    private EditText phoneEdit;

    /**
     * 验证码
     */
    private EditText codeEdit;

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
    protected boolean initHandler() {
        // The presenter has to be set before the next line calls handleIntent on it. Reversing the
        // two lines would call an unset presenter.
        setPresenter(new RegisterOpenPhonePresenter(this, this, this));
        // 处理传递进来的参数
        presenter.handleIntent(getIntent());
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_register_open_phone;
    }

    @Override
    protected boolean initViews() {
        bindPhoneText = findViewById(R.id.tvBindPhone);
        // The header is shown explicitly here, whatever visibility the layout gives it.
        bindPhoneText.setVisibility(View.VISIBLE);

        closeButton = findViewById(R.id.ibClose);
        phoneEdit = findViewById(R.id.etName);
        codeEdit = findViewById(R.id.etCode);
        getCodeButton = findViewById(R.id.btnGetCode);
        // Both buttons start disabled, and only the watchers and onCountdown enable them.
        getCodeButton.setEnabled(false);
        registerButton = findViewById(R.id.btnRegister);
        registerButton.setEnabled(false);
        privateText = findViewById(R.id.tvPrivate);

        return true;
    }

    @Override
    protected boolean initListeners() {

        // This activity is the single click listener for these four views.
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
                // A running countdown keeps the get-code button disabled.
                if (presenter.isPhoneValid(phoneEdit.getText().toString()) && !presenter.isCountingDown()) {
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setEnabled(false);
                }

                // Only the phone and code are checked, since this screen has no password. For
                // example, a filled phone with an empty code keeps register disabled.
                if (presenter.areAllNotEmpty(phoneEdit.getText().toString(), codeEdit.getText().toString())) {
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
                // This is the same two-field check as the phone watcher, so the field edited last
                // decides the register button's state.
                if (presenter.areAllNotEmpty(phoneEdit.getText().toString(), codeEdit.getText().toString())) {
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
    public void onClick(View v) {
        // There is no default branch, so ids not listed simply skip the switch.
        switch (v.getId()) {
            case R.id.ibClose:
                finish();
                break;
            case R.id.btnGetCode:
                presenter.sendCode(phoneEdit.getText().toString());
                break;
            case R.id.btnRegister:
                // bindPhone gets only the phone and the code, and no password is sent from this
                // screen.
                presenter.bindPhone(phoneEdit.getText().toString(), codeEdit.getText().toString());
                break;
            case R.id.tvPrivate:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("web_url", "https://www.autoclub.example/user/treaty.html");
                intent.putExtra("web_title", getString(R.string.user_private));
                startActivity(intent);
                break;
        }
        // This runs after the switch for every click, including close, get-code, register and
        // privacy. On the other screens super.onClick runs only for unmatched ids.
        super.onClick(v);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onCodeSent() {}

    @Override
    public void onCountdown(int value) {
        // Zero or a negative value ends the countdown, so the original label comes back and the
        // button is re-enabled if the phone passes isPhoneValid.
        if (value <= 0) {
            getCodeButton.setText(R.string.account_get_code);
            getCodeButton.setEnabled(presenter.isPhoneValid(phoneEdit.getText().toString()));
        } else {
            // A positive value such as 60 goes into get_code_again, and the button stays disabled
            // until a value of 0 or less arrives.
            getCodeButton.setText(String.format(getResources().getString(R.string.get_code_again), value));
            getCodeButton.setEnabled(false);
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess() {
        // Sends login_success and then opens MainTabActivity without finishing this screen.
        SessionManager.getApplication().getCEventTransmit().send("login_success");
        startActivity(new Intent(this, MainTabActivity.class));
    }
}
