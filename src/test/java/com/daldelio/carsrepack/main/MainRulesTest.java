/*
 * Checks, one rule per test, the pieces the launch and the lists depend on: AdsBean's cover and
 * time window, the countdown length for an ad with no duration, how a reused CaseAdapter row
 * resets its keywords and gallery rows, which path IndexListRequest builds for each channel, and
 * how ApiClient turns a parameter map into a query string. Most tests build objects directly. The
 * countdown test overwrites the cached ad file before building WelcomeActivity. The query test
 * runs a throwaway local HTTP server and puts the server property back afterwards.
 */
package com.daldelio.carsrepack.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.daldelio.carsrepack.AppTestSupport;
import com.daldelio.carsrepack.R;
import com.daldelio.carsrepack.SessionManager;
import com.daldelio.carsrepack.account.activity.WelcomeActivity;
import com.daldelio.carsrepack.bean.AdsBean;
import com.daldelio.carsrepack.bean.CarCaseListBean;
import com.daldelio.carsrepack.main.adapter.CaseAdapter;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.network.WeakViewCallback;
import com.daldelio.carsrepack.request.IndexListRequest;
import com.daldelio.framework.http.ResultCallback;
import com.daldelio.framework.payload.Payload;
import com.daldelio.framework.util.file.MemoryUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The rules the launch and the main lists rest on.
 */
public class MainRulesTest extends AppTestSupport {

    @Test
    public void adShowsOnlyWithACoverInsideItsWindow() {
        AdsBean ad = new AdsBean();
        // Times are in seconds, hence the division of the millisecond clock by 1000.
        long now = System.currentTimeMillis() / 1000;
        ad.start_time = now - 10;
        ad.end_time = now + 10;
        // Inside the window but with no cover, the ad is not available.
        assertFalse(ad.isAvailable());
        ad.cover = "http://x/ad.png";
        assertTrue(ad.isAvailable());
        // isShow holds only with a cover and now between start_time and end_time: with now 1000,
        // start 990 and end 1010 it shows, but with end 995 or start 1005 it does not.
        assertTrue(ad.isShow());
        ad.end_time = now - 5;
        assertFalse(ad.isShow());
        ad.start_time = now + 5;
        ad.end_time = now + 10;
        assertFalse(ad.isShow());
    }

    @Test
    public void adWithoutDurationCountsDownFromTwo() throws Exception {
        // The file this test overwrites is the one the application wrote at start, so that write
        // has to be finished first or it could replace the test's content.
        final String cache = SessionManager.getApplication().getCarsRepackFile().getStartAdsDir();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(cache).exists();
            }
        });
        // The ad this application fetched is written too, so its write must be over first.
        settle();
        // duration_time is 0 and link is empty; per the assertion below, the countdown then starts
        // at 2.
        MemoryUtils.write(cache, "{\"title\":\"t\",\"cover\":\"" + server.getBaseUrl()
                + "/img/a.png\",\"link\":\"\",\"start_time\":0,\"end_time\":4102444800,\"duration_time\":0}");
        // Granted before the activity is built, as in the launch tests.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView skip = waitFor(new Callable<TextView>() {
            @Override
            public TextView call() {
                TextView skip = welcome.findViewById(R.id.tvBreak);
                return skip != null && skip.getText().length() > 0 ? skip : null;
            }
        });
        assertEquals("2 跳过", skip.getText().toString());
    }

    @Test
    public void reusedCaseRowShowsEachOfItsKeywords() {
        CaseAdapter adapter = new CaseAdapter(RuntimeEnvironment.getApplication());
        // Each row is a cases item with a blank cover and empty user and count objects, so only
        // keywords differ: row 0 has one keyword, row 1 has three separated by commas.
        String row = "{\"type\":\"cases\",\"cover\":\"\",\"user\":{\"face\":\"\"},\"count\":{},\"keywords\":";
        adapter.setData(JSON.parseArray("[" + row + "\"宽体\"}," + row + "\"宽体,轮毂,排气\"}]", CarCaseListBean.class));
        // View type 1 serves the cases rows here; one holder is bound to both rows in turn to
        // reproduce recycling.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        int[] keys = {R.id.tvKey1, R.id.tvKey2, R.id.tvKey3};
        String[] words = {"宽体", "轮毂", "排气"};
        // After the second bind all three keyword views must be visible with the words in order,
        // so no state from the one-keyword row may remain.
        for (int i = 0; i < keys.length; i++) {
            TextView key = holder.itemView.findViewById(keys[i]);
            assertEquals(View.VISIBLE, key.getVisibility());
            assertEquals(words[i], key.getText().toString());
        }
    }

    @Test
    public void reusedGalleryRowLaysOutItsOwnPictureRows() {
        CaseAdapter adapter = new CaseAdapter(RuntimeEnvironment.getApplication());
        // One picture of width 300 and height 200. Row 0's scover is one picture row with one
        // picture; row 1's is two picture rows, the second holding two pictures.
        String pic = "{\"url\":\"p.png\",\"width\":300,\"height\":200}";
        String row = "{\"type\":\"atlas\",\"user\":{\"face\":\"\"},\"count\":{},\"scover\":";
        adapter.setData(JSON.parseArray("[" + row + "[[" + pic + "]]}," + row + "[[" + pic + "],[" + pic + ","
                + pic + "]]}]", CarCaseListBean.class));
        // View type 3 serves the atlas rows; the same holder is bound to row 0 and then to row 1.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 3);
        for (int position = 0; position < 2; position++) {
            adapter.bindViewHolder(holder, position);
            // Two frames at one size: the first draw adds the picture rows, which lays out again.
            for (int frame = 0; frame < 2; frame++) {
                View item = holder.itemView;
                // Exactly 900 wide and unbounded in height, so the item measures to its content.
                item.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                item.layout(0, 0, 900, item.getMeasuredHeight());
                item.draw(new Canvas(Bitmap.createBitmap(900, item.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
        ViewGroup gallery = holder.itemView.findViewById(R.id.llGallery);
        // Row 1 must end with exactly its own two picture rows and two pictures in the second;
        // rows left over from row 0 would change these counts.
        assertEquals(2, gallery.getChildCount());
        assertEquals(2, ((ViewGroup) gallery.getChildAt(1)).getChildCount());
    }

    @Test
    public void indexListPathFollowsTheChannel() {
        // The test reads only getUrl and getParams, so a callback wrapping null is enough.
        IndexListRequest request = new IndexListRequest(new WeakViewCallback<Object>(null));
        // recommend maps to index for a fresh load and to refresh_index for a refresh; the other
        // channels use their own name for both.
        request.loadFresh("recommend", 1);
        assertEquals("https://api.autohub.example/app/index", request.getUrl());
        request.loadRefresh("recommend", 1);
        assertEquals("https://api.autohub.example/app/refresh_index", request.getUrl());
        request.loadRefresh("cases", 1);
        assertEquals("https://api.autohub.example/app/cases", request.getUrl());
        request.loadFresh("article", 2);
        assertEquals("https://api.autohub.example/app/article", request.getUrl());
        request.loadFresh("atlas", 2);
        assertEquals("https://api.autohub.example/app/atlas", request.getUrl());
        // The page number is held as a string in the params.
        assertEquals("2", request.getParams().get("page"));
    }

    @Test
    public void apiClientAppendsParamsAsAQueryString() throws Exception {
        final LinkedBlockingQueue<String> queries = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port; each request's path and query are queued and
        // answered with an empty 200.
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        local.start();
        // Cleared for the duration of the test and set back to the shared server's URL in finally.
        System.clearProperty("carsrepack.server");
        try {
            String base = "http://127.0.0.1:" + local.getAddress().getPort();
            Map<String, Object> params = new LinkedHashMap<>();
            // LinkedHashMap keeps insertion order, so the query comes out as page then size.
            params.put("page", 1);
            params.put("size", "20");
            ApiClient.getInstance().get("query", payload(base + "/list", params), ignore());
            // poll waits up to five seconds and returns null if no request arrived, which fails
            // the assertion.
            assertEquals("/list?page=1&size=20", queries.poll(5, TimeUnit.SECONDS));
            // A URL that already ends in a question mark does not get a second one.
            ApiClient.getInstance().get("query", payload(base + "/list?", params), ignore());
            assertEquals("/list?page=1&size=20", queries.poll(5, TimeUnit.SECONDS));
            // An empty map adds no question mark at all.
            ApiClient.getInstance().get("query", payload(base + "/list", new LinkedHashMap<String, Object>()), ignore());
            assertEquals("/list", queries.poll(5, TimeUnit.SECONDS));
        } finally {
            local.stop(0);
            System.setProperty("carsrepack.server", server.getBaseUrl());
        }
    }

    /**
     * Minimal Payload that hands back the given URL and map as they are.
     */
    private static Payload payload(final String url, final Map<String, Object> params) {
        return new Payload() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public Map<String, Object> getParams() {
                return params;
            }
        };
    }

    /**
     * Drops both outcomes, since the tests read the request on the server side instead.
     */
    private static ResultCallback ignore() {
        return new ResultCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        };
    }
}
