/*
 * Base class for the app tests. It starts one ReplacementServer per test class and publishes its
 * base URL through the carsrepack.server system property. waitFor is the polling core that
 * nextStarted, toast and the subclasses build on. settle waits until HttpManager's OkHttp
 * dispatcher and TaskExecutor's pool go quiet, and signIn and post talk to the server directly
 * over HttpURLConnection. The session and user singletons are cleared after every test.
 */
package com.daldelio.carsrepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.user.UserInfoManager;
import com.daldelio.framework.executor.TaskExecutor;
import com.daldelio.framework.http.HttpManager;
import com.daldelio.replacement.ReplacementServer;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Runs the app in Robolectric against one replacement server per test class; the setting points
 * every request at it before the application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /**
     * Static, because startServer sets it once per class and the static helpers and subclasses
     * read it.
     */
    protected static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The address actually in use is read back through getBaseUrl, so the tests never depend
        // on the port passed here.
        server = new ReplacementServer(0);
        server.start();
        System.setProperty("carsrepack.server", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so that a later test class does not see an address whose server has stopped.
        System.clearProperty("carsrepack.server");
    }

    /**
     * Robolectric starts a new application for each test but keeps the classes, so the session
     * and the database helper made for this application are dropped before the next one starts.
     */
    @After
    public void dropSingletons() throws Exception {
        // Reflection reaches each class's static field named instance. A class without that field
        // makes getDeclaredField throw, which fails the test.
        for (Class<?> type : new Class<?>[]{SessionManager.class, UserInfoManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views exist when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper until check answers non-null (or true), for up to ten seconds.
     */
    protected static <T> T waitFor(Callable<T> check) throws Exception {
        // The ten-second limit uses the wall clock, not the looper's clock, because answers come
        // from real background threads.
        long end = System.currentTimeMillis() + 10000;
        T value = null;
        while (System.currentTimeMillis() < end) {
            // Idling runs everything already posted to the main looper, so callbacks posted from
            // background threads are delivered before check is called.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            value = check.call();
            // A value counts as done when it is not null and not Boolean.FALSE. A
            // Callable<Boolean> therefore waits for true, and any other type waits for a non-null
            // value.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // The short sleep gives background threads time to post before the next idle.
            Thread.sleep(20);
        }
        // After a timeout the last value has failed the check, or no check ran and it is null, so
        // this assertion always fails with "timed out".
        assertTrue("timed out", value != null && !Boolean.FALSE.equals(value));
        return value;
    }

    /**
     * Waits until no request is running and no answer is being parsed, with the main looper idle.
     */
    protected static void settle() throws Exception {
        // settle depends on private field names: the OkHttpClient in HttpManager's client adapter
        // and the executorService inside TaskExecutor.
        Object adapter = field(HttpManager.getInstance(), "client");
        final Dispatcher dispatcher = ((OkHttpClient) field(adapter, "client")).dispatcher();
        final ThreadPoolExecutor executor = (ThreadPoolExecutor) field(TaskExecutor.getInstance(), "executorService");
        // It needs three quiet rounds in a row, about 30 ms apart, because a finished call may
        // hand work to the executor or post to the looper just after a check. Any busy round
        // resets the count to 0.
        for (int quiet = 0; quiet < 3; ) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            quiet = dispatcher.runningCallsCount() == 0 && executor.getActiveCount() == 0 ? quiet + 1 : 0;
        }
    }

    /**
     * getDeclaredField looks only at the runtime class, not its superclasses, so the field must be
     * declared in that class itself.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Five seconds into a code countdown, retyping the phone leaves the button off. A second
     * request, as a second tap sent before the first answer would make, shows 60 and, ten and a
     * half seconds later, 50, so one countdown runs at a second a tick.
     */
    protected static void requestCodeAgain(final Activity activity, EditText phone, final Button getCode)
            throws Exception {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        // idleFor moves the looper's clock forward by five seconds and runs the countdown ticks
        // due in that time without waiting for real.
        main.idleFor(Duration.ofSeconds(5));
        // Writing the same phone text back triggers the field's change handling, as typing would.
        phone.setText(phone.getText().toString());
        assertFalse(getCode.isEnabled());
        // performClick calls the click listener even though the button is disabled, and that call
        // is the second request.
        getCode.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.get_code_again, 60).equals(getCode.getText().toString());
            }
        });
        // From a restarted 60, 10.5 seconds give ten one-second ticks and so 50; the extra half
        // second keeps the check clear of the next tick.
        main.idleFor(Duration.ofMillis(10500));
        assertEquals(activity.getString(R.string.get_code_again, 50), getCode.getText().toString());
    }

    /**
     * The next activity that activity started by name, skipping system requests such as the
     * permission dialog.
     */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        return waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
                // Intents without a component, such as the permission request, are skipped;
                // returning null keeps waitFor polling.
                while (started != null && started.getComponent() == null) {
                    started = Shadows.shadowOf(activity).getNextStartedActivity();
                }
                return started;
            }
        });
    }

    /**
     * The latest toast, once there is one.
     */
    protected static String toast() throws Exception {
        return waitFor(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        });
    }

    /**
     * Signs in as the app does after a successful login, with a token from the server.
     */
    protected static UserInfoBean signIn(String phone, String password) throws Exception {
        // The data object of the login answer holds the user fields together with auth_token and
        // auth_type.
        JSONObject data = JSON.parseObject(post("/api/user/login", "phone=" + phone + "&passwd=" + password))
                .getJSONObject("data");
        // The same data is mapped onto UserInfoBean by serialising it back to text.
        UserInfoBean user = JSON.parseObject(data.toJSONString(), UserInfoBean.class);
        // The order is the alias first, then the in-memory user, then saveLogin, which stores the
        // id, token and auth type.
        SessionManager.getInstance().signInAlias(user.getId(), data.getIntValue("auth_type"));
        SessionManager.getInstance().setUserInfo(user);
        SessionManager.getInstance().saveLogin(user.getId(), data.getString("auth_token"), data.getIntValue("auth_type"));
        return user;
    }

    protected static String post(String path, String form) throws Exception {
        return post(path, form, null);
    }

    /**
     * A form posted straight to the server, as the user that token names.
     */
    protected static String post(String path, String form, String token) throws Exception {
        // This request goes around HttpManager, so only a token passed in here is sent.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only the start of the input, so next() returns the whole
            // body as one token. An empty body throws NoSuchElementException, and an error status
            // makes getInputStream throw.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
