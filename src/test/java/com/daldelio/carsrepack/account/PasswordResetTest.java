/*
 * Resets an account's password through the SMS code flow and then proves through the login screen
 * that only the new password works. The code is requested, requestCodeAgain is run on the same
 * button, and the code the test server issued under the reset purpose is typed into the form with
 * the new password. A successful reset shows its success toast and finishes the screen before the
 * two login attempts.
 */
package com.daldelio.carsrepack.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.account.activity.GetPasswordActivity;
import com.daldelio.carsrepack.account.activity.LoginActivity;
import com.daldelio.carsrepack.main.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Reset the password with an SMS code, then log in with the new one.
 */
public class PasswordResetTest extends AppTestSupport {

    @Test
    public void resetThenOnlyTheNewPasswordLogsIn() throws Exception {
        final GetPasswordActivity reset = start(GetPasswordActivity.class, new Intent());
        EditText phone = reset.findViewById(R.id.etName);
        phone.setText("13800000002");
        reset.findViewById(R.id.btnGetCode).performClick();
        assertEquals(reset.getString(R.string.account_get_code_success), toast());
        requestCodeAgain(reset, phone, (Button) reset.findViewById(R.id.btnGetCode));
        // Reads the code issued for this phone under the reset purpose key, the same key the reset
        // request is checked against.
        String sms = server.getSmsCode("13800000002", "re_passwd_vs");
        ((EditText) reset.findViewById(R.id.etCode)).setText(sms);
        ((EditText) reset.findViewById(R.id.etPsw)).setText("newpass1");
        // Drops the code-request toast so the assertion below sees only the reset's own result.
        ShadowToast.reset();
        reset.findViewById(R.id.btnGetPassword).performClick();
        assertEquals(reset.getString(R.string.get_psw_success), toast());
        assertTrue(reset.isFinishing());

        LoginActivity login = start(LoginActivity.class, new Intent());
        ShadowToast.reset();
        // The previous password is now refused with the server's error; only the one set by the
        // reset opens the main tabs.
        LoginTest.type(login, "13800000002", "123456");
        assertEquals("手机号或密码错误", toast());
        LoginTest.type(login, "13800000002", "newpass1");
        assertEquals(MainTabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
