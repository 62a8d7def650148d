package com.daldelio.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private HttpServer server;
    private String base;
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/headers", exchange -> {
            String body = exchange.getRequestHeaders().getFirst("Channel_Id") + ","
                    + exchange.getRequestHeaders().getFirst("token") + "," + exchange.getRequestMethod();
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/slow", exchange -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
        HttpManager.getInstance().setHeaders(null);
    }

    @Test
    public void sendsDefaultAndPerCallHeadersAndKeepsTheCallersMap() throws Exception {
        Map<String, String> defaults = new HashMap<>();
        defaults.put("Channel_Id", "store");
        defaults.put("token", "default");
        HttpManager.getInstance().setHeaders(defaults);
        Map<String, String> perCall = new HashMap<>();
        perCall.put("token", "t-1");

        Result get = new Result();
        HttpManager.getInstance().get("tag", base + "/headers", perCall, get);
        assertEquals("store,t-1,GET", get.await());
        assertEquals("{token=t-1}", perCall.toString());

        Result post = new Result();
        // An optional field left null is not sent.
        Map<String, Object> params = new HashMap<>();
        params.put("summary", null);
        HttpManager.getInstance().post("tag", base + "/headers", null, params, post);
        assertEquals("store,default,POST", post.await());

        Result plain = new Result();
        HttpManager.getInstance().get("tag", base + "/headers", plain);
        assertEquals("null,null,GET", plain.await());
    }

    @Test
    public void cancelByTagReportsTheTransportError() throws Exception {
        Result result = new Result();
        HttpManager.getInstance().get("cancel-me", base + "/slow", null, result);
        HttpManager.getInstance().cancel("cancel-me");
        assertEquals("error:-1", result.await());
    }

    @Test
    public void cancelBeforeTheCallIsAttachedCancelsItOnAttach() {
        CallRegistry registry = new CallRegistry();
        CallRegistry.CallRecord record = new CallRegistry.CallRecord();
        registry.register("early", record);
        registry.cancel("early");
        Call call = new OkHttpClient().newCall(new Request.Builder().url(base + "/slow").build());
        registry.attachCall("early", record, call);
        assertTrue(call.isCanceled());
    }

    @Test
    public void fireAndForgetCallLeavesNoRecord() throws Exception {
        Field registryField = HttpManager.class.getDeclaredField("callRegistry");
        registryField.setAccessible(true);
        Field records = CallRegistry.class.getDeclaredField("callsByTag");
        records.setAccessible(true);
        Map<?, ?> byTag = (Map<?, ?>) records.get(registryField.get(HttpManager.getInstance()));
        HttpManager.getInstance().get("quiet", base + "/headers", null, null);
        long end = System.currentTimeMillis() + 5000;
        while (byTag.containsKey("quiet") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(byTag.containsKey("quiet"));
    }

    @Test
    public void emptyTagIsRefusedAtOnce() {
        Result result = new Result();
        HttpManager.getInstance().get("", base + "/headers", null, result);
        assertEquals(-100, result.errorCode);
    }

    private static class Result implements ResultCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile String value;
        volatile int errorCode;

        @Override
        public void onSuccess(String result) {
            value = result;
            done.countDown();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            value = "error:" + errorCode;
            done.countDown();
        }

        String await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return value;
        }
    }
}
