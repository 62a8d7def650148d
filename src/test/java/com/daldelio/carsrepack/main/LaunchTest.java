/*
 * Drives the welcome screen through Robolectric once the start ad has been cached, and checks
 * where each way out of it leads. startWithCachedAd waits for the ad file written at application
 * start, lets pending work settle, grants storage permission and builds the activity. The tests
 * then poll for the countdown label or the ad view, click it and read the next started intent. The
 * tap path goes on by starting MainTabActivity with the intent the welcome screen sent, and that
 * activity in turn starts WebActivity. The denied-permission test skips the cache and only feeds a
 * refusal to the permission callback.
 */
package com.daldelio.carsrepack.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.activity.WelcomeActivity;
import com.daldelio.carsrepack.bean.AdsBean;
import com.daldelio.carsrepack.main.activity.MainTabActivity;
import com.daldelio.carsrepack.tools.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Launch: the ad cached at start shows on the next start with its countdown; skip and tap both
 * lead to the main tabs, a tap through the ad's link.
 */
public class LaunchTest extends AppTestSupport {

    /**
     * Returns a welcome activity that is set up only after the cache directory exists and settle()
     * has run; the permission is granted before setup, so it is already in effect during the first
     * lifecycle pass.
     */
    private WelcomeActivity startWithCachedAd() throws Exception {
        // ConfigLoader fetched the ad as the application started; wait for the cache.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(SessionManager.getApplication().getCarsRepackFile().getStartAdsDir()).exists();
            }
        });
        // A file left by an earlier test counts only once this application's answer is written.
        settle();
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    @Test
    public void cachedAdCountsDownAndSkipGoesToMain() throws Exception {
        final WelcomeActivity welcome = startWithCachedAd();
        // The label is polled until it has text, because the countdown fills it in after setup;
        // the first text it shows carries the count 3.
        final TextView skip = waitFor(new Callable<TextView>() {
            @Override
            public TextView call() {
                TextView skip = welcome.findViewById(R.id.tvBreak);
                return skip != null && skip.getText().length() > 0 ? skip : null;
            }
        });
        assertEquals("3 跳过", skip.getText().toString());
        skip.performClick();
        // Skipping goes straight to MainTabActivity, with no detour through the ad.
        assertEquals(MainTabActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void deniedStorageStillLeadsToMain() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The refusal is fed with request code 201 and one denied result; even then the next
        // activity is the main tabs.
        welcome.onRequestPermissionsResult(201, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(MainTabActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void tappingTheAdOpensItsLinkWithItsTitle() throws Exception {
        final WelcomeActivity welcome = startWithCachedAd();
        View ad = waitFor(new Callable<View>() {
            @Override
            public View call() {
                return welcome.findViewById(R.id.ivAds);
            }
        });
        ad.performClick();
        Intent main = nextStarted(welcome);
        // The ad reaches the main tabs as a parcelable extra under "ads", and its link is built
        // from the test server's base URL.
        AdsBean ads = main.getParcelableExtra("ads");
        assertEquals(server.getBaseUrl() + "/activity/year-end", ads.link);

        // MainTabActivity, started with the exact intent the welcome screen sent, is the one that
        // opens WebActivity.
        Intent web = nextStarted(start(MainTabActivity.class, main));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = start(WebActivity.class, web);
        assertEquals("年终改装节", ((TextView) page.findViewById(R.id.tvToolBarTitle)).getText().toString());
        ShadowWebView webView = Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.wvContent));
        assertEquals(ads.link, webView.getLastLoadedUrl());
        // The toolbar back button finishes the page.
        page.findViewById(R.id.ibToolBarBack).performClick();
        assertTrue(page.isFinishing());
    }
}
