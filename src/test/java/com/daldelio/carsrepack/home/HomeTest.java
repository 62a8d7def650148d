/*
 * Opens a user's home screen with a UserInfoBean fetched from the test server and checks the
 * header, the contact buttons and the single tab beneath. The author helper reads an item's detail
 * JSON over HTTP and takes its data.author object, so each test starts from the user data the app
 * itself receives. What the page shows depends on the user: a seller gets shop fields and a cases
 * list, a writer an articles list, and another user an info tab. Started intents, the clipboard
 * and toasts are read back through Robolectric shadows.
 */
package com.daldelio.carsrepack.home;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.carcase.activity.CarArticleDetailActivity;
import com.daldelio.carsrepack.carcase.activity.CarCaseDetailActivity;
import com.daldelio.carsrepack.home.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * A user's home page: a seller's shop and contacts with the cases tab, a writer's articles tab,
 * and any other user's info tab.
 */
public class HomeTest extends AppTestSupport {

    /**
     * A user as the server sends it, as the author of one of its items.
     */
    static UserInfoBean author(String path) throws Exception {
        // The \A delimiter makes Scanner return the whole stream as one token, so next reads the
        // full JSON body; try-with-resources closes both the scanner and the stream.
        try (InputStream in = new URL(server.getBaseUrl() + path).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The author object is taken out as a JSON string and parsed a second time into
            // UserInfoBean.
            return JSON.parseObject(JSON.parseObject(scanner.useDelimiter("\\A").next())
                    .getJSONObject("data").getString("author"), UserInfoBean.class);
        }
    }

    static HomeActivity home(UserInfoBean user) {
        // The whole user travels in the user_info extra, so the screen needs no further request to
        // draw its header.
        return start(HomeActivity.class, new Intent().putExtra("user_info", user));
    }

    /**
     * The list of the page's one tab once it holds count rows.
     */
    static RecyclerView tab(HomeActivity home, final int count) throws Exception {
        // Only page 0 is read, since each user's page here shows a single tab.
        final FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.vpUserData)).getAdapter();
        return waitFor(new Callable<RecyclerView>() {
            @Override
            public RecyclerView call() {
                // The fragment has no view until the pager creates it, so null keeps waitFor
                // polling.
                if (pages.getItem(0).getView() == null) {
                    return null;
                }
                RecyclerView list = pages.getItem(0).getView().findViewById(R.id.rvRecommend);
                // Returning null on a count mismatch lets the same call wait for a page to finish
                // loading.
                return list.getAdapter().getItemCount() == count ? list : null;
            }
        });
    }

    private static int tag(HomeActivity home) {
        // The tag is identified by the resource id its drawable was created from, which the
        // ImageView itself does not expose.
        return Shadows.shadowOf(((ImageView) home.findViewById(R.id.ivOwnTag)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sellerPageShowsTheShopContactsAndCases() throws Exception {
        // c1's author is the seller used for the shop and contact checks.
        HomeActivity home = home(author("/app/cases/info?cases_id=c1"));
        assertEquals("极速改装工坊", ((TextView) home.findViewById(R.id.tvShopName)).getText().toString());
        assertEquals("广州市天河区车陂路18号", ((TextView) home.findViewById(R.id.tvShopLocation)).getText().toString());
        assertEquals(R.drawable.home_tag_seller, tag(home));

        home.findViewById(R.id.ivCall).performClick();
        // The call button starts a dial intent carrying the shop's phone number as a tel URI.
        assertEquals(Uri.parse("tel:02088886666"), Shadows.shadowOf(home).getNextStartedActivity().getData());
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        home.findViewById(R.id.ivWechat).performClick();
        // The WeChat button copies the shop's WeChat id and confirms with a toast; the Weibo
        // button below copies the Weibo name.
        assertEquals("jisu_garage", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.ivWeibo).performClick();
        assertEquals("极速改装工坊", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new android.content.pm.ActivityInfo();
        maps.activityInfo.packageName = "maps";
        maps.activityInfo.name = "maps.Map";
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:23.1291,113.3945?q=23.1291,113.3945(" + Uri.encode("极速改装工坊") + ")"));
        // A resolve entry is registered for this exact geo URI, including the encoded shop name,
        // so the location tap finds a handler and starts it.
        Shadows.shadowOf(home.getPackageManager()).addResolveInfoForIntent(geo, maps);
        home.findViewById(R.id.rlSellerLocation).performClick();
        assertEquals(geo.getData(), Shadows.shadowOf(home).getNextStartedActivity().getData());

        // The seller's 11 cases: 10 on the first page, the last one on scrolling to the end.
        final RecyclerView cases = tab(home, 10);
        cases.scrollToPosition(9);
        // Scrolling to the last row loads the second page; tab returns the same list, so the
        // result need not be kept.
        tab(home, 11);
        cases.scrollToPosition(0);
        // After scrolling back there may briefly be no laid-out children, so it waits before
        // clicking child 0.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cases.getChildCount() > 0;
            }
        });
        cases.getChildAt(0).performClick();
        Intent detail = nextStarted(home);
        assertEquals(CarCaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", detail.getStringExtra("case_id"));
    }

    @Test
    public void missingContactsShowTheirMessage() throws Exception {
        // c12's author is used for the case where the contact details are missing and each button
        // falls back to a toast.
        HomeActivity home = home(author("/app/cases/info?cases_id=c12"));
        home.findViewById(R.id.ivCall).performClick();
        assertEquals(home.getString(R.string.call_fail), toast());
        home.findViewById(R.id.ivWechat).performClick();
        // The call and WeChat buttons share one failure message; the location button has its own.
        assertEquals(home.getString(R.string.call_fail), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.rlSellerLocation).performClick();
        assertEquals("商家没有提供地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writerPageListsArticlesAndReaderPageShowsInfo() throws Exception {
        HomeActivity writer = home(author("/app/article/info?id=a1"));
        assertEquals(R.drawable.home_tag_writer, tag(writer));
        RecyclerView articles = tab(writer, 10);
        articles.getChildAt(0).performClick();
        // Tapping an article row opens the article detail screen.
        assertEquals(CarArticleDetailActivity.class.getName(), nextStarted(writer).getComponent().getClassName());

        UserInfoBean reader = new UserInfoBean("u1", "改装小白", "", "喜欢看改装案例", 1, "1995-6-18", 1);
        // Built directly instead of fetched; with these values the page shows the male tag and the
        // info tab.
        final HomeActivity home = home(reader);
        assertEquals(R.drawable.home_tag_male, tag(home));
        // The info tab's views belong to a fragment created later, so findViewById returns null
        // until then and waitFor keeps polling.
        TextView birthday = waitFor(new Callable<TextView>() {
            @Override
            public TextView call() {
                return home.findViewById(R.id.tvBirthday);
            }
        });
        assertEquals("1995-6-18", birthday.getText().toString());
        assertEquals("男", ((TextView) home.findViewById(R.id.tvGender)).getText().toString());
        assertEquals("喜欢看改装案例", ((TextView) home.findViewById(R.id.tvDes)).getText().toString());
    }
}
