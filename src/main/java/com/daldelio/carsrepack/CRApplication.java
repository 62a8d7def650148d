/*
 * Sets up the app's process-wide services once per process and hands them out through getters.
 * onCreate first registers activity tracking and gives SessionManager this instance. It then
 * builds the preferences, request headers, greenDAO session, object-storage manager, storage paths
 * and the analytics and push SDKs. Weibo, the three social-platform wrappers, the event hub and
 * ConfigLoader are built only in the main process. The order matters because later steps, such as
 * the process check and ConfigLoader's tasks, reach back through SessionManager.getApplication().
 * getTopActivity reports the newest created activity that has not been destroyed.
 */
package com.daldelio.carsrepack;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.daldelio.carsrepack.config.ConfigLoader;
import com.daldelio.carsrepack.dao.DaoMaster;
import com.daldelio.carsrepack.dao.DaoSession;
import com.daldelio.carsrepack.network.ApiClient;
import com.daldelio.carsrepack.third.QqPlatform;
import com.daldelio.carsrepack.third.WeChatPlatform;
import com.daldelio.carsrepack.third.WeiboPlatform;
import com.daldelio.carsrepack.util.StoragePaths;
import com.daldelio.eventtransmit.EventHub;
import com.daldelio.framework.notification.NotificationController;
import com.daldelio.framework.storage.prefs.SharePreferenceEngine;
import com.daldelio.oss.OssManager;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.greendao.database.Database;

import java.lang.ref.WeakReference;

/**
 * Application类
 */
public class CRApplication extends Application {
    /**
     * Root name handed to StoragePaths in onCreate.
     */
    private static final String STORAGE_ROOT = "autoapp";

    private SharePreferenceEngine sharePreferenceEngine;
    private EventHub carsRepackEventTransmit;
    private OssManager ossManager;
    /**
     * Weak reference to the most recently created activity, so the app can reach it without
     * keeping it alive; set to null when that activity is destroyed.
     */
    private WeakReference<Activity> topActivity;
    private StoragePaths carsRepackFile;
    private ConfigLoader loadConfig;
    private DaoSession daoSession;
    private WeChatPlatform weChatWrapper;
    private QqPlatform qqWrapper;
    private WeiboPlatform weiboWrapper;
    private NotificationController notificationController;

    /**
     * Bucket name and token endpoint, passed unchanged to the OssManager built in onCreate.
     */
    private static final String BUCKET_NAME = "autoapp-bucket";
    private static final String STS_ADDR = "https://api.autoapp.example/app/public/get_sts";

    @Override
    public void onCreate() {
        super.onCreate();

        activityLifecycle();
        // Must run before anything that calls SessionManager.getApplication(); both the process
        // check below and the ConfigLoader tasks go through it.
        SessionManager.getInstance().init(this);
        // Preferences are named after the package; SessionManager reads the token, user id and
        // auth type from here.
        sharePreferenceEngine = new SharePreferenceEngine(this, getPackageName());
        ApiClient.getInstance().setHeaders();
        initDB();

        ossManager = new OssManager(this, BUCKET_NAME, STS_ADDR);
        // Created before ConfigLoader below, because its ads task writes its cache through
        // getCarsRepackFile().
        carsRepackFile = new StoragePaths(this, STORAGE_ROOT);

        // Analytics and push setup run in every process, unlike the block guarded by
        // isMainProcess.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.setLogEnabled(false);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // Only the main process, or one whose name cannot be resolved, gets these objects; in
        // other processes their getters return null.
        if (isMainProcess()) {
            // 初始化微博客户端
            WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://test-api.autoapp.example",
                    "users/show"));
            weChatWrapper = new WeChatPlatform();
            qqWrapper = new QqPlatform();
            weiboWrapper = new WeiboPlatform();
            carsRepackEventTransmit = new EventHub();
            loadConfig = new ConfigLoader();
        }
        notificationController = new NotificationController(this);
    }

    public SharePreferenceEngine getSP() {
        return sharePreferenceEngine;
    }

    public EventHub getCEventTransmit() {
        return carsRepackEventTransmit;
    }

    /**
     * Opens a writable database through greenDAO's DevOpenHelper and starts a session on it;
     * calling this again replaces daoSession with a session on a newly opened helper.
     */
    public void initDB() {
        Database db = new DaoMaster.DevOpenHelper(this, "cr-db", null).getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public OssManager getOssManager() {
        return ossManager;
    }

    public WeChatPlatform getWeChatWrapper() {
        return weChatWrapper;
    }

    public QqPlatform getQqWrapper() {
        return qqWrapper;
    }

    public WeiboPlatform getWeiboWrapper() {
        return weiboWrapper;
    }

    public StoragePaths getCarsRepackFile() {
        return carsRepackFile;
    }

    public ConfigLoader getLoadConfig() {
        return loadConfig;
    }

    public NotificationController getNotificationController() {
        return notificationController;
    }

    /**
     * @return 当前activity
     */
    public Activity getTopActivity() {
        // Returns null when no activity has been created yet, when the tracked one was destroyed,
        // or when its reference has been cleared.
        if (topActivity != null) {
            if (topActivity.get() != null) {
                return topActivity.get();
            }
        }
        return null;
    }

    /**
     * An empty name from SessionManager counts as the main process. Otherwise the name must equal
     * the package name exactly, so for package p a process named p:push returns false.
     */
    private boolean isMainProcess() {
        String processName = SessionManager.getInstance().getProcessName();
        if (TextUtils.isEmpty(processName)) {
            return true;
        } else {
            String packageName = getPackageName();
            return packageName.equals(processName);
        }
    }


    /**
     * 监听Activity生命周期
     */
    private void activityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Overwritten on every creation, so this tracks the newest activity, not the one
                // in front; returning to an older activity does not update it.
                topActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the tracked activity itself is destroyed; the reference then
                // becomes null rather than falling back to an earlier activity.
                if (topActivity != null) {
                    if (activity == topActivity.get()) {
                        topActivity = null;
                    }
                }
            }
        });
    }
}
