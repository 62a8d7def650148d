/*
 * Checks the favourites screen for a signed-in user against the test server. Its list pages in
 * tens, a tapped row opens the matching detail screen, and a case collected on its detail screen
 * appears after a refresh. The helpers poll through waitFor and fire the refresh listener by
 * reflection. The steps depend on their order, because collecting c1 changes the server's
 * favourites that the refresh then reads.
 */
package com.daldelio.carsrepack.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.carcase.activity.CarCaseDetailActivity;
import com.daldelio.carsrepack.carcase.activity.CarGalleryDetailActivity;
import com.daldelio.carsrepack.home.activity.FavoriteActivity;
import com.daldelio.carsrepack.home.adapter.FavoriteAdapter;

import org.junit.Test;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Favourites: the signed-in user's collected items page, refresh, open, and follow what the
 * detail screens collect.
 */
public class FavoritesTest extends AppTestSupport {

    /**
     * Also requires a laid-out child, since the test clicks children by index right after waiting.
     */
    private static void waitForCount(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count && list.getChildCount() > 0;
            }
        });
    }

    /**
     * Reads SwipeRefreshLayout's private listener field and calls it as a pull would; it throws
     * NoSuchFieldException if the field is renamed.
     */
    private static void refresh(FavoriteActivity favorites) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(favorites.findViewById(R.id.srlRefresh))).onRefresh();
    }

    @Test
    public void favouritesPageOpenAndFollowCollecting() throws Exception {
        signIn("13800000002", "123456");
        FavoriteActivity favorites = start(FavoriteActivity.class, new Intent());
        RecyclerView list = favorites.findViewById(R.id.rvRecommend);
        // Ten rows on the first page and eleven after the second mean this user starts with eleven
        // favourites.
        waitForCount(list, 10);
        list.scrollToPosition(9);
        waitForCount(list, 11);
        // The third page comes back empty.
        list.scrollToPosition(10);
        // settle lets the empty third-page load finish; the count must stay at 11, which the wait
        // below confirms.
        settle();

        list.scrollToPosition(0);
        waitForCount(list, 11);
        // With the list back at the top, the third child is the third favourite, a gallery item
        // with id g2.
        list.getChildAt(2).performClick();
        Intent gallery = nextStarted(favorites);
        assertEquals(CarGalleryDetailActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("g2", gallery.getStringExtra("case_id"));

        // Collecting a case on its detail screen puts it in the list at the next load.
        final CarCaseDetailActivity detail = start(CarCaseDetailActivity.class,
                new Intent().putExtra("case_id", "c1"));
        // Tapping favourite waits until the title is filled, so the tap happens only after the
        // case has loaded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.tvContentTitle)).length() > 0;
            }
        });
        detail.findViewById(R.id.ibToolBarFavorite).performClick();
        // The button's drawable switching to the favourited image marks that the collect has gone
        // through.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(((ImageView) detail.findViewById(R.id.ibToolBarFavorite)).getDrawable())
                        .getCreatedFromResId() == R.drawable.tool_bar_favorited;
            }
        });
        refresh(favorites);
        final FavoriteAdapter adapter = (FavoriteAdapter) list.getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After the refresh the new favourite c1 is first and the list is back to a single
                // page of ten.
                return "c1".equals(adapter.getItem(0).id) && adapter.getItemCount() == 10;
            }
        });
        // After the refresh the list pages again.
        list.scrollToPosition(9);
        // Twelve rows: the eleven earlier favourites plus c1, over two pages.
        waitForCount(list, 12);
    }
}
