/*
 * Tests the account layer below the screens. Presenters are built with one recording Screen passed
 * as every view interface. SessionManager and UserInfoManager are called directly, and a
 * BaseRequest subclass is fed raw answers. The countdown test relies on the replacement server
 * answering the three code requests before the looper clock is moved forward.
 */
package com.daldelio.carsrepack.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.callback.CodeCallback;
import com.daldelio.carsrepack.account.callback.StatusCallback;
import com.daldelio.carsrepack.account.callback.TextCallback;
import com.daldelio.carsrepack.account.callback.TimerCallback;
import com.daldelio.carsrepack.account.presenter.LoginPresenter;
import com.daldelio.carsrepack.account.presenter.PasswordResetPresenter;
import com.daldelio.carsrepack.account.presenter.RegisterOpenPhonePresenter;
import com.daldelio.carsrepack.account.presenter.RegisterPresenter;
import com.daldelio.carsrepack.base.LifecycleCallback;
import com.daldelio.carsrepack.base.MessageView;
import com.daldelio.carsrepack.bean.BaseBean;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.bean.UserOtherInfo;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.BaseRequest;
import com.daldelio.carsrepack.user.UserInfoManager;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The rules the account jobs rest on: input checks, the session, the stored user and the answer
 * envelope.
 */
public class AccountRulesTest extends AppTestSupport {

    /**
     * Records what a presenter tells its screen.
     */
    private static class Screen implements MessageView, LifecycleCallback, TimerCallback, StatusCallback,
            CodeCallback, TextCallback {
        /**
         * Toasts and the loading marker, in the order the presenter sent them. Toasts given by
         * resource id are stored as Integer, so they compare equal to R.string values.
         */
        final List<Object> told = new ArrayList<>();
        /**
         * onTick and onCountdown both append here, so every countdown value a presenter reports
         * becomes one entry, whichever callback it uses.
         */
        final List<Integer> ticks = new ArrayList<>();

        public void showToast(String message) { told.add(message); }
        public void showToast(int resId) { told.add(resId); }
        public void showLoading() { told.add("loading"); }
        public void hideLoading() { }
        public void onTick(int tick) { ticks.add(tick); }
        public void onCountdown(int remaining) { ticks.add(remaining); }
        public void onLoginError(String message) { }
        public void onLoggedIn() { }
        public void onCodeSent() { }
        public void onSuccess() { }
        public void onFailure() { }
    }

    @Test
    public void presentersCheckPhoneAndPasswordBeforeSending() {
        Screen screen = new Screen();
        // The same object fills all three constructor roles, so every message lands in one list.
        LoginPresenter login = new LoginPresenter(screen, screen, screen);
        // validateInput returns its verdict directly. The other presenters below report only
        // through showToast, so their checks are read from told.
        assertFalse(login.validateInput("", "123456"));
        assertFalse(login.validateInput("13800000001", ""));
        assertTrue(login.validateInput("13800000001", "123456"));

        RegisterPresenter register = new RegisterPresenter(screen, screen, screen);
        // Each of the seven calls below has one bad input and is expected to toast exactly once.
        register.sendCode("2380000000");
        register.register("1380000000", "123456", "1");
        register.register("13800000009", "12345", "1");
        PasswordResetPresenter reset = new PasswordResetPresenter(screen, screen, screen);
        reset.sendResetCode("138000000011");
        reset.resetPassword("13800000001", "123", "1");
        RegisterOpenPhonePresenter bind = new RegisterOpenPhonePresenter(screen, screen, screen);
        bind.sendCode("");
        bind.bindPhone("phone", "1");
        // Because the expected list has no "loading" entry, it also shows that none of these calls
        // reached showLoading.
        assertEquals(java.util.Arrays.<Object>asList(R.string.phone_format, R.string.phone_format, R.string.psw_format,
                R.string.phone_format, R.string.psw_format, R.string.phone_format, R.string.phone_format), screen.told);
    }

    @Test
    public void codeCountdownsStopAtZero() throws Exception {
        final Screen screen = new Screen();
        new RegisterPresenter(screen, screen, screen).sendCode("13900000031");
        new PasswordResetPresenter(screen, screen, screen).sendResetCode("13800000001");
        new RegisterOpenPhonePresenter(screen, screen, screen).sendCode("13900000032");
        // Three entries mean each presenter has had its answer and reported its first value; only
        // then is the clock moved forward.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.ticks.size() == 3;
            }
        });
        // 65 seconds cover sixty one-second steps with room to spare. The count must be 183, since
        // 60 down to 0 is 61 values for each of the three, and a tick below 0 would also fail the
        // min check.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        // Each of the three counts 60 down to 0 once, then stops.
        assertEquals(3 * 61, screen.ticks.size());
        assertEquals(0, (int) Collections.min(screen.ticks));
    }

    @Test
    public void sessionKeepsTheLoginUntilLogout() {
        SessionManager session = SessionManager.getInstance();
        assertFalse(session.isLoggedIn());
        session.saveLogin("u1", "token-1", 3);
        assertTrue(session.isLoggedIn());
        // The auth type is read back from the preferences, where saveLogin keeps it.
        assertEquals(3, session.getAuthType());
        // The token is changed in the preferences directly. getToken still gives token-1, so the
        // session does not reread the token from the preferences.
        SessionManager.getApplication().getSP().putString("app_token", "token-2");
        assertEquals("token-1", session.getToken());

        // logout must clear the logged-in state, reset the auth type to 0 and remove the stored
        // user id.
        session.logout();
        assertFalse(session.isLoggedIn());
        assertEquals(0, session.getAuthType());
        assertNull(SessionManager.getApplication().getSP().getString("app_user_id"));
    }

    @Test
    public void storedUserComesBackWithItsOtherInfoUntilDeleted() {
        UserInfoManager users = UserInfoManager.getInstance();
        UserInfoBean seller = new UserInfoBean("s9", "店", "f", "s", 1, "2000-1-1", 2);
        // One user is saved with other info and one without, so each load checks that the two
        // records are kept apart.
        seller.setOtherInfo(new UserOtherInfo(null, "020", "wx", "wb", "addr", 23.1, 113.3));
        users.saveUserInfo(seller);
        users.saveUserInfo(new UserInfoBean("r9", "读者", "f", "s", 2, "", 1));

        UserInfoBean loaded = users.loadUserInfo("s9");
        assertEquals("店", loaded.getName());
        assertEquals("wx", loaded.getOtherInfo().getWechat());
        // A delta of 0 requires the longitude to come back exactly as saved.
        assertEquals(113.3, loaded.getOtherInfo().getLongitude(), 0);
        // A user saved without other info loads with null, not with an empty object.
        assertNull(users.loadUserInfo("r9").getOtherInfo());
        // An id that was never saved loads as null.
        assertNull(users.loadUserInfo("nobody"));

        users.deleteUserInfo("s9");
        assertNull(users.loadUserInfo("s9"));
        // After the delete, the same user is saved again without other info, and the deleted other
        // info must not come back.
        seller.setOtherInfo(null);
        users.saveUserInfo(seller);
        assertNull(users.loadUserInfo("s9").getOtherInfo());
    }

    @Test
    public void answersAreSortedByCode() throws Exception {
        final LinkedBlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
        // The view inside WeakViewCallback is null, so only the overridden onData and onFailure
        // record outcomes. poll waits up to five seconds, so delivery may come later or from
        // another thread.
        BaseRequest request = new BaseRequest(new WeakViewCallback<Object>(null)) {
            @Override
            protected void onData(BaseBean baseBean) {
                outcomes.add("data " + baseBean.data);
            }

            @Override
            protected void onFailure(int code, String message) {
                outcomes.add(code + " " + message);
            }
        };
        // With code 200, onData receives the data field as raw JSON text.
        request.onSuccess("{\"code\":200,\"msg\":\"ok\",\"data\":{\"id\":\"1\"}}");
        assertEquals("data {\"id\":\"1\"}", outcomes.poll(5, TimeUnit.SECONDS));
        // Any other code goes to onFailure with the server's code and msg unchanged.
        request.onSuccess("{\"code\":400,\"msg\":\"验证码错误\",\"data\":\"\"}");
        assertEquals("400 验证码错误", outcomes.poll(5, TimeUnit.SECONDS));
        // A body that is not JSON becomes code 10001 with the json_format_error string.
        request.onSuccess("<html>");
        assertEquals("10001 " + SessionManager.getApplication().getString(R.string.json_format_error),
                outcomes.poll(5, TimeUnit.SECONDS));
        // A transport error keeps its own code, but its message is replaced by the server_error
        // string.
        request.onError(-1, "timeout");
        assertEquals("-1 " + SessionManager.getApplication().getString(R.string.server_error),
                outcomes.poll(5, TimeUnit.SECONDS));
    }
}
