/*
 * Drives the login screen through three attempts in one sequence. An empty password is refused
 * with the format message. A wrong password gets the server's error and leaves no token. The right
 * password starts the main tabs. After success the test checks the persisted user id, auth type 1
 * and token, the push alias, and that the profile loaded in the background reaches the side drawer
 * header.
 */
package com.daldelio.carsrepack.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.activity.LoginActivity;
import com.daldelio.carsrepack.main.activity.MainTabActivity;
import com.daldelio.carsrepack.user.UserInfoManager;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

/**
 * Log in with phone and password.
 */
public class LoginTest extends AppTestSupport {

    /**
     * Sets both fields before clicking, so each call replaces whatever the previous attempt typed.
     * It is package-private so the other account tests in this package log in the same way.
     */
    static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.etName)).setText(phone);
        ((EditText) login.findViewById(R.id.etPsw)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void loginChecksInputThenSignsInAndOpensTheMainTabs() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, "13800000001", "");
        assertEquals(login.getString(R.string.login_phone_psw_format), toast());

        // Clears the recorded toast so the next assertion reads the server's refusal rather than
        // the format message left by the empty-password attempt.
        ShadowToast.reset();
        type(login, "13800000001", "wrong-password");
        assertEquals("手机号或密码错误", toast());
        assertNull(SessionManager.getInstance().getToken());

        type(login, "13800000001", "123456");
        Intent main = nextStarted(login);
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("u1", SessionManager.getApplication().getSP().getString("app_user_id"));
        assertEquals(1, SessionManager.getApplication().getSP().getInt("app_auth_type"));
        assertEquals(SessionManager.getInstance().getToken(), SessionManager.getApplication().getSP().getString("app_token"));
        assertEquals("u1", JPushInterface.getAlias());
        // The profile is fetched after sign-in completes, so the test polls until the user info
        // cache holds it before reading the name.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserInfoManager.getInstance().loadUserInfo("u1") != null;
            }
        });
        assertEquals("改装小白", UserInfoManager.getInstance().loadUserInfo("u1").getName());

        // Starts the main tabs with the very intent the login produced, so the drawer header is
        // filled from the session just created.
        MainTabActivity tabs = start(MainTabActivity.class, main);
        TextView name = ((NavigationView) tabs.findViewById(R.id.nvSide)).getHeaderView(0).findViewById(R.id.tvSideName);
        assertEquals("改装小白", name.getText().toString());
    }
}
