/*
 * Checks the main screen's side drawer. Signed out, the user's own picture leads to login; signed
 * in, it opens the drawer, whose header shows the user's name and whose entries start the home,
 * favourites and settings screens. The header name follows the account events, so the test changes
 * session state, sends the matching event and waits for the name to change.
 */
package com.daldelio.carsrepack.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.activity.LoginActivity;
import com.daldelio.carsrepack.account.activity.SettingActivity;
import com.daldelio.carsrepack.home.activity.FavoriteActivity;
import com.daldelio.carsrepack.home.activity.HomeActivity;
import com.daldelio.carsrepack.main.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The side drawer: the own picture opens it when signed in and the login screen when not; its
 * entries open their screens; the account broadcasts refresh it.
 */
public class DrawerTest extends AppTestSupport {

    @Test
    public void signedOutPictureOpensLogin() throws Exception {
        MainTabActivity main = start(MainTabActivity.class, new Intent());
        // Not signed in, the tap starts the login screen instead of opening the drawer.
        main.findViewById(R.id.ivOwnImage).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void signedInDrawerOpensItsScreensAndFollowsTheAccount() throws Exception {
        signIn("13800000001", "123456");
        MainTabActivity main = start(MainTabActivity.class, new Intent());
        NavigationView side = main.findViewById(R.id.nvSide);
        TextView name = side.getHeaderView(0).findViewById(R.id.tvSideName);
        assertEquals("改装小白", name.getText().toString());

        main.findViewById(R.id.ivOwnImage).performClick();
        DrawerLayout drawer = main.findViewById(R.id.dlRoot);
        // The drawer slides in as frames are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Each pass advances the main looper by 50 ms and draws the whole window into an offscreen
        // canvas, stopping once the drawer is open or after 50 frames.
        for (int frame = 0; frame < 50 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The entries sit in the header view, not in the menu, so they are found through
        // getHeaderView(0).
        side.getHeaderView(0).findViewById(R.id.llSideHome).performClick();
        Intent home = nextStarted(main);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        side.getHeaderView(0).findViewById(R.id.llSideFav).performClick();
        assertEquals(FavoriteActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        side.getHeaderView(0).findViewById(R.id.llSideSetting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        SessionManager.getInstance().getUserInfo().setName("新名字");
        // Setting the name in the session is not enough alone; the edit_info_success event makes
        // the drawer read it again.
        SessionManager.getApplication().getCEventTransmit().send("edit_info_success");
        idleUntilText(name, "新名字");

        SessionManager.getInstance().logout();
        SessionManager.getApplication().getCEventTransmit().send("logout_success");
        // After logout the header name is cleared to empty.
        idleUntilText(name, "");

        signIn("13800000002", "123456");
        SessionManager.getApplication().getCEventTransmit().send("login_success");
        // Signing in as the second account and sending login_success switches the name to that
        // user.
        idleUntilText(name, "极速改装工坊");
    }

    private static void idleUntilText(final TextView view, final String text) throws Exception {
        // Polls instead of asserting once, since the header may update some time after the event
        // is sent.
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }
}
