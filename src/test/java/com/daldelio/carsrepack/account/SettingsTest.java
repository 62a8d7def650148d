/*
 * Covers the settings screen after a phone sign-in: cache size and clearing, the about screen,
 * sharing to QQ from a dialog, and logging out. A 2 MiB file written into Glide's photo cache
 * directory gives a known size to display. Clearing must reset the label at once and delete the
 * file in the background. Logout finishes the screen, and then the session, stored token, cached
 * profile and push alias must all be gone.
 */
package com.daldelio.carsrepack.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.activity.AboutActivity;
import com.daldelio.carsrepack.account.activity.SettingActivity;
import com.daldelio.carsrepack.user.UserInfoManager;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

/**
 * Settings: the image cache, about, sharing the app and logging out.
 */
public class SettingsTest extends AppTestSupport {

    @Test
    public void cacheAboutShareAndLogout() throws Exception {
        // Waits for the profile loaded after sign-in, so the final logout check shows it was
        // removed rather than never loaded.
        final String userId = signIn("13800000001", "123456").getId();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserInfoManager.getInstance().loadUserInfo(userId) != null;
            }
        });
        // Glide is made once per process; the one left by an earlier test keeps that test's
        // folder, so this test's application gets its own.
        Glide.tearDown();
        // The cache folder is resolved only after tearDown, so it belongs to this test's
        // application.
        final File cache = Glide.getPhotoCacheDir(SessionManager.getApplication());
        try (RandomAccessFile file = new RandomAccessFile(new File(cache, "cached.0"), "rw")) {
            // Sizes the file to exactly 2 × 1024 × 1024 bytes, which the screen shows as 2.00M.
            file.setLength(2 * 1024 * 1024);
        }

        final SettingActivity settings = start(SettingActivity.class, new Intent());
        TextView size = settings.findViewById(R.id.tvCache);
        assertEquals("2.00M", size.getText().toString());
        settings.findViewById(R.id.rlClear).performClick();
        assertEquals("清理成功", toast());
        // The label drops to 0 immediately while the file is deleted later, hence the poll on the
        // file below.
        assertEquals("0", size.getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !new File(cache, "cached.0").exists();
            }
        });

        settings.findViewById(R.id.rlAbout).performClick();
        AboutActivity about = start(AboutActivity.class, nextStarted(settings));
        assertEquals("v1.0.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());

        settings.findViewById(R.id.rlShare).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.llShareQQ).performClick();
        assertEquals("https://www.autoclub.example", Tencent.getLastShare().getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        // Choosing QQ hands the app's link to the QQ share and closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        settings.findViewById(R.id.btnLogout).performClick();
        // Logout completes asynchronously. The screen finishing marks its end, and by then all
        // session state must already be cleared.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFinishing();
            }
        });
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertNull(SessionManager.getApplication().getSP().getString("app_token"));
        assertNull(UserInfoManager.getInstance().loadUserInfo(userId));
        assertNull(JPushInterface.getAlias());
    }
}
