/*
 * Drives the start of the app in Robolectric. The welcome activity is granted storage permission
 * and given the permission answer, and the activity it starts must be MainTabActivity. That
 * activity's recommend list is then waited on until it has rows, which are printed as title and
 * builder name.
 */
package com.daldelio.carsrepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldelio.carsrepack.account.activity.WelcomeActivity;
import com.daldelio.carsrepack.main.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * The app as a person opens it: welcome screen, storage permission, main tabs, the first tab's
 * list. Also the README's start command, which prints what the first tab lists.
 */
public class AppStartTest extends AppTestSupport {

    @Test
    public void startsFromWelcomeToAFilledFirstTab() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Shadows.shadowOf(welcome.getApplication()).grantPermissions(storage);
        // The shadow grant comes first, so any permission check inside the handler sees the
        // permission as granted; 201 is passed as the request code.
        welcome.onRequestPermissionsResult(201, storage, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent next = nextStarted(welcome);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

        final RecyclerView list = start(MainTabActivity.class, next).findViewById(R.id.rvRecommend);
        // Rows arrive only after the replacement server has answered, so the main looper is run
        // until the RecyclerView has children.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("first tab: " + ((TextView) row.findViewById(R.id.tvTitle)).getText()
                    + " / " + ((TextView) row.findViewById(R.id.tvBuilderName)).getText());
        }
        // The printed lines are the output of the start command, and this assertion keeps the test
        // failing when the list is empty.
        assertTrue(list.getChildCount() > 0);
    }
}
