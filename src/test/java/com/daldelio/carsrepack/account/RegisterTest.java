/*
 * Walks registration from an empty form to a signed-in session, checking each refusal on the way.
 * The get-code button stays disabled until the phone field has text, and a too-short number is
 * refused by format. A valid number starts a countdown that disables the button. The code is then
 * read from the test server under the registration purpose. A short password and a wrong code are
 * each refused before the correct pair opens the main tabs with a logged-in session.
 */
package com.daldelio.carsrepack.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.activity.RegisterActivity;
import com.daldelio.carsrepack.main.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Register with an SMS code, ending signed in.
 */
public class RegisterTest extends AppTestSupport {

    @Test
    public void registerWithCodeCountdownAndSignIn() throws Exception {
        final RegisterActivity register = start(RegisterActivity.class, new Intent());
        final Button getCode = register.findViewById(R.id.btnGetCode);
        EditText phone = register.findViewById(R.id.etName);
        EditText password = register.findViewById(R.id.etPsw);
        EditText code = register.findViewById(R.id.etCode);

        // The button follows whether the phone field has text, not its format, so seven digits
        // enable it and the format check happens only on click.
        assertFalse(getCode.isEnabled());
        phone.setText("1390000");
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        assertEquals(register.getString(R.string.phone_format), toast());

        phone.setText("13900000009");
        getCode.performClick();
        // The countdown label is set after the code request returns, so the test waits for the
        // label formatted with 60 instead of asserting at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.getString(R.string.get_code_again, 60).equals(getCode.getText().toString());
            }
        });
        assertFalse(getCode.isEnabled());
        requestCodeAgain(register, phone, getCode);
        String sms = server.getSmsCode("13900000009", "reg_vs");

        ShadowToast.reset();
        password.setText("123");
        code.setText(sms);
        register.findViewById(R.id.btnRegister).performClick();
        // Password "123" is refused with the password-format message even though the code is
        // valid, so the password is checked on its own.
        assertEquals(register.getString(R.string.psw_format), toast());

        ShadowToast.reset();
        password.setText("secret1");
        // Picks a code that surely differs from the issued one: if the issued code is 000000 it
        // types 111111 instead, so the refusal never depends on the random code.
        code.setText("000000".equals(sms) ? "111111" : "000000");
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals("验证码错误", toast());

        code.setText(sms);
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(MainTabActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertTrue(SessionManager.getInstance().isLoggedIn());
        // The new account gets a default name ending in the last four digits of 13900000009, that
        // is 0009.
        assertEquals("车友0009", SessionManager.getInstance().getUserInfo().getName());
    }
}
