package com.daldelio.carsrepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldelio.carsrepack.account.activity.WelcomeActivity;
import com.daldelio.carsrepack.main.activity.MainTabActivity;
import com.daldelio.replacement.ReplacementServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The app as a person opens it: welcome screen, storage permission, main tabs, the first tab's
 * list. Also the README's start command, which prints what the first tab lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReplacementServer(0);
        server.start();
        System.setProperty("carsrepack.server", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("carsrepack.server");
    }

    @Test
    public void startsFromWelcomeToAFilledFirstTab() throws Exception {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Shadows.shadowOf(welcome.getApplication()).grantPermissions(storage);
        welcome.onRequestPermissionsResult(201, storage, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent next = waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent started = Shadows.shadowOf(welcome).getNextStartedActivity();
                // The permission request shows as a started activity too.
                return started == null || started.getComponent() == null ? null : started;
            }
        });
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, next).setup();
        final RecyclerView list = main.get().findViewById(R.id.rvRecommend);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0 ? true : null;
            }
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("first tab: " + ((TextView) row.findViewById(R.id.tvTitle)).getText()
                    + " / " + ((TextView) row.findViewById(R.id.tvBuilderName)).getText());
        }
        assertTrue(list.getChildCount() > 0);
    }

    /**
     * Runs the main looper until check answers non-null, for up to ten seconds.
     */
    static <T> T waitFor(Callable<T> check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        T value = check.call();
        assertNotNull("timed out", value);
        return value;
    }
}
