/*
 * Exercises the four pages of MainTabActivity's ViewPager against the test server. Each page's
 * RecyclerView is found by polling until its fragment has a view with rows, and item counts are
 * then polled after scrolling or refreshing. Refresh is triggered by reading SwipeRefreshLayout's
 * private listener through reflection and calling it directly, since no gesture is simulated. The
 * main field holds the activity each test starts, and tab() reads it, so a test must assign it
 * first. The error case points the server property at an address that fails for one refresh and
 * restores it in finally.
 */
package com.daldelio.carsrepack.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.bean.CarCaseListBean;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.carcase.activity.CarCaseDetailActivity;
import com.daldelio.carsrepack.home.activity.HomeActivity;
import com.daldelio.carsrepack.main.activity.MainTabActivity;
import com.daldelio.carsrepack.main.adapter.CaseAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The four main tabs: each loads its own channel, pages on scrolling to the end, refreshes from
 * the top, shows a server error, and opens an item's detail or its author's home.
 */
public class MainListsTest extends AppTestSupport {

    /**
     * Each test sets this before calling tab(), which dereferences it.
     */
    private MainTabActivity main;

    /**
     * Selects page index and returns its list once the fragment's view exists and the list has at
     * least one child, so the returned list already shows its first page.
     */
    private RecyclerView tab(int index) throws Exception {
        ViewPager pager = main.findViewById(R.id.vpCaseList);
        pager.setCurrentItem(index);
        final FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        final int position = index;
        return waitFor(new Callable<RecyclerView>() {
            @Override
            public RecyclerView call() {
                // A fragment that has not been created yet for this page has no view; returning
                // null means not ready yet.
                if (adapter.getItem(position).getView() == null) {
                    return null;
                }
                RecyclerView list = adapter.getItem(position).getView().findViewById(R.id.rvRecommend);
                return list.getChildCount() > 0 ? list : null;
            }
        });
    }

    /**
     * Needs an exact match: a list that jumps from 5 to 12 never satisfies a wait for 10.
     */
    private static void waitForCount(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * Reaches SwipeRefreshLayout's private mListener and calls onRefresh on it. This only works
     * when the list's direct parent is the SwipeRefreshLayout; otherwise the get or the cast
     * fails.
     */
    private static void pullToRefresh(RecyclerView list) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
    }

    @Test
    public void eachTabLoadsPagesAndRefreshesItsOwnChannel() throws Exception {
        main = start(MainTabActivity.class, new Intent());
        // null for the first page means its rows are not checked by type, while every other page
        // must return only rows of its own channel.
        String[] types = {null, "cases", "article", "atlas"};
        for (int i = 0; i < types.length; i++) {
            RecyclerView list = tab(i);
            CaseAdapter adapter = (CaseAdapter) list.getAdapter();
            waitForCount(list, 5);
            if (types[i] != null) {
                for (int row = 0; row < 5; row++) {
                    assertEquals(types[i], adapter.getItem(row).type);
                }
            }
        }

        // Cases: 12 in all, 5 a page. Scrolling to the end loads the next 5.
        RecyclerView cases = tab(1);
        // Scrolling to row index 4, the last row of the first page, loads the second page, giving
        // 10 rows whose sixth has id c6.
        cases.scrollToPosition(4);
        waitForCount(cases, 10);
        assertEquals("c6", ((CaseAdapter) cases.getAdapter()).getItem(5).id);

        // Refreshing starts again from the first page.
        pullToRefresh(cases);
        // After the refresh the list goes back to the 5 rows of page one instead of keeping all
        // 10.
        waitForCount(cases, 5);

        RecyclerView recommend = tab(0);
        pullToRefresh(recommend);
        waitForCount(recommend, 5);
        // After a refresh the first page again starts with c1.
        assertEquals("c1", ((CaseAdapter) recommend.getAdapter()).getItem(0).id);
    }

    @Test
    public void rowsOpenTheirDetailAndAuthorAndErrorsShow() throws Exception {
        main = start(MainTabActivity.class, new Intent());
        RecyclerView recommend = tab(0);
        CarCaseListBean first = ((CaseAdapter) recommend.getAdapter()).getItem(0);

        // Clicking the whole row opens the detail with the row's id under case_id; clicking the
        // author image inside the row opens HomeActivity with the parcelable user under user_info.
        recommend.getChildAt(0).performClick();
        Intent detail = nextStarted(main);
        assertEquals(CarCaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.id, detail.getStringExtra("case_id"));

        recommend.getChildAt(0).findViewById(R.id.ivBuilderImage).performClick();
        Intent home = nextStarted(main);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(first.user.getId(), ((UserInfoBean) home.getParcelableExtra("user_info")).getId());

        // The current value is saved before it is changed, so finally can put it back for the
        // tests that follow.
        String server = System.getProperty("carsrepack.server");
        // Port 1 on loopback makes the refresh fail, which must surface as the server_error toast.
        System.setProperty("carsrepack.server", "http://127.0.0.1:1");
        try {
            pullToRefresh(recommend);
            String toast = waitFor(new Callable<String>() {
                @Override
                public String call() {
                    return ShadowToast.getTextOfLatestToast();
                }
            });
            assertEquals(main.getString(R.string.server_error), toast);
        } finally {
            System.setProperty("carsrepack.server", server);
        }
        // A failed refresh keeps the rows already shown.
        assertNotNull(recommend.getAdapter());
        assertTrue(recommend.getAdapter().getItemCount() > 0);
    }
}
