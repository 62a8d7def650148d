/*
 * Login screen where a phone and password pair is checked with validateInput before
 * LoginPresenter.login runs. Three image buttons start third-party sign-in through the same
 * presenter. Results returned to this activity are passed in onActivityResult to the application's
 * three sign-in wrappers before the base class sees them. A successful login sends a login_success
 * event through the application's event transmitter and opens MainTabActivity. Unlike the reset
 * and register screens, no text watcher gates the login button, so input is checked only on click.
 */
package com.daldelio.carsrepack.account.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.presenter.LoginPresenter;
import com.daldelio.carsrepack.account.callback.TextCallback;
import com.daldelio.carsrepack.base.BaseActivity;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.main.activity.MainTabActivity;
import com.daldelio.carsrepack.tools.WebActivity;
import com.daldelio.framework.toast.ToastUtil;

/**
 * Login screen for phone and password, with QQ, WeChat and Weibo sign-in. TextCallback reports
 * the login, and a failed one's message is shown as a toast.
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements TextCallback, LifecycleCallback {

    /**
     * 关闭页面
     */
    private ImageButton closeButton;

    /**
     * 手机号输入框
     */
    private EditText phoneEdit;

    /**
     * 密码输入框
     */
    private EditText passwordEdit;

    /**
     * 登录按钮
     */
    private Button loginButton;

    /**
     * 注册页面
     */
    private TextView registerText;

    /**
     * 找回密码
     */
    private TextView retrievePasswordText;

    /**
     * QQ 登录按钮
     */
    private ImageButton qqLoginButton;

    /**
     * 微信登录按钮
     */
    private ImageButton wechatLoginButton;

    /**
     * 微博登录按钮
     */
    private ImageButton weiboLoginButton;

    /**
     * 隐私协议
     */
    private TextView privateText;


    @Override
    protected boolean initHandler() {
        // The activity serves as all three presenter arguments, and onClick later calls the
        // presenter stored here.
        setPresenter(new LoginPresenter(this, this, this));
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }

    @Override
    protected boolean initViews() {
        closeButton = findViewById(R.id.ibClose);

        phoneEdit = findViewById(R.id.etName);
        passwordEdit = findViewById(R.id.etPsw);

        // The login button is not disabled at start, so it can be pressed with empty fields, and
        // validateInput decides what happens then.
        loginButton = findViewById(R.id.btnLogin);

        registerText = findViewById(R.id.tvRegister);
        retrievePasswordText = findViewById(R.id.tvRetrievePassword);

        qqLoginButton = findViewById(R.id.ibLoginQQ);
        wechatLoginButton = findViewById(R.id.ibLoginWChat);
        weiboLoginButton = findViewById(R.id.ibLoginWeibo);

        privateText = findViewById(R.id.tvPrivate);

        return true;
    }

    @Override
    protected boolean initListeners() {

        // All eight views share this activity as their click listener and are told apart by id in
        // onClick.
        setClickListeners(closeButton, loginButton, registerText, retrievePasswordText,
                qqLoginButton, wechatLoginButton, weiboLoginButton, privateText);

        return true;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibClose: {
                finish();
                break;
            }
            case R.id.btnLogin: {
                // A pair that validateInput rejects never reaches login. The user sees the
                // login_phone_psw_format hint instead and can edit and try again.
                if (presenter.validateInput(phoneEdit.getText().toString(), passwordEdit.getText().toString())) {
                    presenter.login(phoneEdit.getText().toString(), passwordEdit.getText().toString());
                } else {
                    showToast(R.string.login_phone_psw_format);
                }
                break;
            }
            case R.id.tvRegister: {
                // The register and reset screens open on top of this one. It is not finished, so
                // closing them returns here.
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            }
            case R.id.tvRetrievePassword: {
                startActivity(new Intent(this, GetPasswordActivity.class));
                break;
            }
            case R.id.ibLoginQQ: {
                // This activity is handed to the presenter. Results that come back to it are
                // forwarded to the sign-in wrappers in onActivityResult below.
                presenter.loginQq(LoginActivity.this);
                break;
            }
            case R.id.ibLoginWChat: {
                presenter.loginWeChat(LoginActivity.this);
                break;
            }
            case R.id.ibLoginWeibo: {
                presenter.loginWeibo(LoginActivity.this);
                break;
            }
            case R.id.tvPrivate: {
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
    public void onLoggedIn() {
        // The event is sent before MainTabActivity starts. This screen is not finished, so it
        // stays in the back stack under the main tabs.
        SessionManager.getApplication().getCEventTransmit().send("login_success");
        startActivity(new Intent(this, MainTabActivity.class));
    }

    @Override
    public void onLoginError(String toastString) {
        // The message arrives as text rather than a resource id, so ToastUtil shows it directly
        // instead of showToast.
        ToastUtil.show(this, toastString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to all three wrappers without any filtering by request code here, so
        // telling their own results apart is left to each wrapper.
        SessionManager.getApplication().getWeChatWrapper().handleActivityResult(requestCode, resultCode, data);
        SessionManager.getApplication().getQqWrapper().handleActivityResult(requestCode, resultCode, data);
        SessionManager.getApplication().getWeiboWrapper().handleActivityResult(requestCode, resultCode, data);
        // The base class sees the result only after all three wrappers have been given it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
