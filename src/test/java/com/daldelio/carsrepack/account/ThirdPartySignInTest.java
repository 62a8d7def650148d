/*
 * Exercises WeChat, QQ and Weibo sign-in from the login screen. An identity the server does not
 * know yet is sent to the phone-binding screen with the provider type, open id and a profile whose
 * id is empty. Binding a phone by SMS code signs in, and a later sign-in with the same identity
 * goes straight to the main tabs as the same user. WeChat answers reach WXEntryActivity as SDK
 * messages built by weChatAuthorization. QQ and Weibo identities are set on Tencent and SsoHandler
 * beforehand and cleared after each test.
 */
package com.daldelio.carsrepack.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.activity.LoginActivity;
import com.daldelio.carsrepack.account.activity.RegisterOpenPhoneActivity;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.main.activity.MainTabActivity;
import com.daldelio.carsrepack.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Third-party sign-in: a known identity signs in; a new one binds a phone first.
 */
public class ThirdPartySignInTest extends AppTestSupport {

    /**
     * The identities are set through static calls, so they are reset after each test; otherwise a
     * later test would sign in with them.
     */
    @After
    public void forgetIdentities() {
        Tencent.setIdentity(null, null);
        SsoHandler.setIdentity(null, null);
    }

    /**
     * WeChat's answer for WXEntryActivity, in the SDK's own message format.
     */
    private static Intent weChatAuthorization(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // errCode 0 reports success to the SDK, so any refusal comes from the code itself.
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // send starts the target activity with the packed message. The intent it started is
        // returned so the caller can launch WXEntryActivity with it.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Requests a code, runs requestCodeAgain, submits the code issued under the bind purpose, and
     * expects the main tabs. Whether this creates an account or joins an existing one depends on
     * the phone, as the QQ case shows.
     */
    private static void bindPhone(Intent bind, String phone) throws Exception {
        RegisterOpenPhoneActivity activity = start(RegisterOpenPhoneActivity.class, bind);
        EditText phoneEdit = activity.findViewById(R.id.etName);
        phoneEdit.setText(phone);
        ShadowToast.reset();
        activity.findViewById(R.id.btnGetCode).performClick();
        assertEquals(activity.getString(R.string.account_get_code_success), toast());
        requestCodeAgain(activity, phoneEdit, (Button) activity.findViewById(R.id.btnGetCode));
        ((EditText) activity.findViewById(R.id.etCode)).setText(server.getSmsCode(phone, "bind_phone_vs"));
        activity.findViewById(R.id.btnRegister).performClick();
        assertEquals(MainTabActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void weChatBindsANewIdentityThenSignsItIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Without the WeChat package installed, the click only shows a toast.
        login.findViewById(R.id.ibLoginWChat).performClick();
        assertEquals(login.getString(R.string.account_login_no_install_wechat), toast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm is enough for the screen to treat WeChat as
        // installed and launch it.
        Shadows.shadowOf(login.getPackageManager()).installPackage(weChat);
        login.findViewById(R.id.ibLoginWChat).performClick();
        assertEquals("com.tencent.mm", nextStarted(login).getComponent().getPackageName());
        // A code that WeChat refuses shows WeChat's message and signs nobody in.
        ShadowToast.reset();
        ActivityController<WXEntryActivity> entry =
                Robolectric.buildActivity(WXEntryActivity.class, weChatAuthorization("")).setup();
        assertEquals("invalid code", toast());
        // The entry screen, reused, hands on the next answer.
        login.findViewById(R.id.ibLoginWChat).performClick();
        assertEquals("com.tencent.mm", nextStarted(login).getComponent().getPackageName());
        // newIntent delivers the second answer to the same entry screen instance through its
        // new-intent path instead of a fresh launch.
        entry.newIntent(weChatAuthorization("auth-code-1"));
        Intent bind = nextStarted(login);
        assertEquals(RegisterOpenPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("wechat", bind.getStringExtra("login_open_type"));
        // The profile handed to binding has an empty id because no account exists yet for this
        // WeChat identity.
        assertEquals("", ((UserInfoBean) bind.getParcelableExtra("user_info")).getId());
        bindPhone(bind, "13900000021");
        String userId = SessionManager.getInstance().getUserId();
        // The WeChat-bound session reports auth type 2, where the phone login in LoginTest stores
        // 1.
        assertEquals(2, SessionManager.getInstance().getAuthType());

        // After logout the same code is known to the server, so the second authorization skips
        // binding and restores the same user id.
        SessionManager.getInstance().logout();
        login.findViewById(R.id.ibLoginWChat).performClick();
        assertEquals("com.tencent.mm", nextStarted(login).getComponent().getPackageName());
        Robolectric.buildActivity(WXEntryActivity.class, weChatAuthorization("auth-code-1")).setup();
        assertEquals(MainTabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(userId, SessionManager.getInstance().getUserId());
    }

    @Test
    public void qqAndWeiboSignInThroughTheirStandIns() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.ibLoginQQ).performClick();
        // With no QQ identity set, the click starts nothing.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());

        Tencent.setIdentity("qq-open-1", "qq-token-1");
        login.findViewById(R.id.ibLoginQQ).performClick();
        Intent bind = nextStarted(login);
        assertEquals("qq-open-1", bind.getStringExtra("login_open_id"));
        // Binding to a phone that already has an account signs in as that account, u1, instead of
        // creating a new one.
        bindPhone(bind, "13800000001");
        assertEquals("u1", SessionManager.getInstance().getUserId());

        SsoHandler.setIdentity("wb-uid-1", "wb-token-1");
        login.findViewById(R.id.ibLoginWeibo).performClick();
        bind = nextStarted(login);
        assertEquals("weibo", bind.getStringExtra("login_open_type"));
        bindPhone(bind, "13900000022");
        // Once the Weibo identity is bound, logging out and clicking again goes directly to the
        // main tabs.
        SessionManager.getInstance().logout();
        login.findViewById(R.id.ibLoginWeibo).performClick();
        assertEquals(MainTabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(SessionManager.getInstance().isLoggedIn());
    }
}
