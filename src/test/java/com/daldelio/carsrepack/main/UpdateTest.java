/*
 * Covers the update offer with a served version whose ver_code is 2; waitForVersion polls
 * SessionManager until the version check has stored its result. The main-screen test accepts the
 * dialog and allows package installs, then answers the unknown-sources settings request with OK.
 * It then polls the notification manager for the finished download, checks the apk size and the
 * install intent, and starts the main screen again to see that no new dialog appears. The About
 * test checks the dialog text against the stored summary, then lowers the stored ver_code to 1 so
 * the next check reports an up-to-date version.
 */
package com.daldelio.carsrepack.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.activity.AboutActivity;
import com.daldelio.carsrepack.bean.VersionBean;
import com.daldelio.carsrepack.main.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Update: a newer version is offered once on the main screen and from About; upgrading asks for
 * the install permission, downloads the apk with notifications and offers to install it.
 */
public class UpdateTest extends AppTestSupport {

    /**
     * Polls until getVersionInfo gives a non-null bean, which happens once the version check has
     * stored its result.
     */
    private static VersionBean waitForVersion() throws Exception {
        return waitFor(new Callable<VersionBean>() {
            @Override
            public VersionBean call() {
                return SessionManager.getInstance().getVersionInfo();
            }
        });
    }

    @Test
    public void newerVersionIsOfferedOnceAndDownloads() throws Exception {
        assertEquals(2, waitForVersion().ver_code);
        final MainTabActivity main = start(MainTabActivity.class, new Intent());
        // The offer appears as the main screen starts, so it is already the latest dialog when
        // start returns.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The permission request goes out as an intent started for a result; it is polled because
        // it may follow the click asynchronously.
        Intent settings = waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                ShadowActivity.IntentForResult started = Shadows.shadowOf(main).getNextStartedActivityForResult();
                return started == null ? null : started.intent;
            }
        });
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Installs are allowed before the result is delivered, so the permission is already
        // granted when RESULT_OK is handled.
        Shadows.shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        Shadows.shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);

        final NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = waitFor(new Callable<Notification>() {
            @Override
            public Notification call() {
                for (Notification n : Shadows.shadowOf(notifications).getAllNotifications()) {
                    // The notification is matched by its content text, because progress
                    // notifications are posted before the finished one.
                    if ("下载完成，点击安装".equals(Shadows.shadowOf(n).getContentText())) {
                        return n;
                    }
                }
                return null;
            }
        });
        assertTrue(done.contentIntent != null);
        File apk = new File(SessionManager.getApplication().getCarsRepackFile().getApkPath());
        // The served apk is 300000 bytes long.
        assertEquals(300000, apk.length());
        Intent install = waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return Shadows.shadowOf(main).getNextStartedActivity();
            }
        });
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The same version is not offered a second time.
        start(MainTabActivity.class, new Intent());
        // Same dialog object as before, so the second start showed no new offer.
        assertEquals(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aboutChecksTheVersion() throws Exception {
        waitForVersion();
        AboutActivity about = start(AboutActivity.class, new Intent());
        about.findViewById(R.id.tvToolBarRight).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SessionManager.getInstance().getVersionInfo().summary,
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Lowering ver_code on the stored bean to 1 makes the next check end with the up-to-date
        // message.
        SessionManager.getInstance().getVersionInfo().ver_code = 1;
        about.findViewById(R.id.tvToolBarRight).performClick();
        final View decor = about.getWindow().getDecorView();
        // The message may come from any widget, so the whole window's view tree is searched.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasText(decor, "已经是最新版本");
            }
        });
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly; it
     * returns at the first match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
