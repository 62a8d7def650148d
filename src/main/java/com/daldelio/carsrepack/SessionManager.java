/*
 * Holds the logged-in session for the whole process as a lazily created singleton. Token, user id
 * and auth type are read lazily from the application's preferences and cached in fields; saveLogin
 * writes both the fields and the preferences, and logout clears both. User info is loaded through
 * UserInfoManager only while logged in, and version info is filled in by ConfigLoader. init must
 * be called with the application before any getter that reads preferences, because they all reach
 * it through the static getApplication().
 */
package com.daldelio.carsrepack;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.daldelio.carsrepack.bean.UserInfoBean;
import com.daldelio.carsrepack.bean.VersionBean;
import com.daldelio.carsrepack.user.UserInfoManager;
import com.daldelio.framework.executor.TaskExecutor;
import com.daldelio.framework.process.ProcessNameHelper;
import com.umeng.analytics.MobclickAgent;

public class SessionManager {
    private static SessionManager instance;
    /**
     * Static, so it is shared however many times getInstance is called; it stays null until init
     * runs.
     */
    private static CRApplication application;
    private String token;
    private String userId;
    private UserInfoBean userInfo;
    /**
     * Zero means not yet read from preferences.
     */
    private int authType;
    private VersionBean versionInfo;
    private String processName;
    private String channel;

    /**
     * Double-checked locking: the lock is taken only while instance is still null.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    private SessionManager() {

    }

    public void init(CRApplication application) {
        SessionManager.application = application;
    }


    public static CRApplication getApplication() {
        return application;
    }

    /**
     * @return 获取用户信息
     */
    public UserInfoBean getUserInfo() {
        // Loads from UserInfoManager only when logged in; a null result is not kept, so the next
        // call tries again.
        if (userInfo == null && isLoggedIn()) {
            userInfo = UserInfoManager.getInstance().loadUserInfo(getUserId());
        }
        return userInfo;
    }

    /**
     * 保存用户信息
     */
    public void setUserInfo(final UserInfoBean info) {
        userInfo = info;
        // The cached field changes at once on the calling thread, while saving runs on the shared
        // executor.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfoManager.getInstance().saveUserInfo(info);
            }
        });
    }

    public String getToken() {
        // Null and empty both count as unset, so once logout sets the field to empty the next call
        // reads preferences again.
        if (TextUtils.isEmpty(token)) {
            token = getApplication().getSP().getString("app_token");
        }
        return token;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = getApplication().getSP().getString("app_user_id");
        }
        return userId;
    }

    public int getAuthType() {
        // A stored value of 0 can't be cached, so it is read from preferences again on every call.
        if (authType == 0) {
            authType = getApplication().getSP().getInt("app_auth_type");
        }
        return authType;
    }
    public VersionBean getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionBean versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * Links the user to the analytics profile, with the auth type as its provider string, and sets
     * the push alias to the user id.
     */
    public void signInAlias(String userId, int authType) {
        MobclickAgent.onProfileSignIn(String.valueOf(authType), userId);
        JPushInterface.setAlias(getApplication().getApplicationContext(), 2266, userId);
    }

    /**
     * Only the token and user id fields are set here; auth type goes to preferences alone and
     * userInfo is left as it is.
     */
    public void saveLogin(String userId, String token, int authType) {
        this.userId = userId;
        this.token = token;
        getApplication().getSP().putString("app_token", token);
        getApplication().getSP().putString("app_user_id", userId);
        getApplication().getSP().putInt("app_auth_type", authType);
    }

    /**
     * True only when both token and user id are non-empty; each check may fall back to
     * preferences.
     */
    public boolean isLoggedIn() {
        return !(TextUtils.isEmpty(getToken()) || TextUtils.isEmpty(getUserId()));
    }

    /**
     * Stored info is deleted under getUserId() while preferences still hold it, before the field
     * is blanked. The empty fields then make the getters fall back to preferences, which are now
     * cleared too.
     */
    public void logout() {
        UserInfoManager.getInstance().deleteUserInfo(getUserId());
        getApplication().getSP().remove("app_token");
        getApplication().getSP().remove("app_user_id");
        getApplication().getSP().remove("app_auth_type");
        userId = "";
        userInfo = null;
        token = "";
        authType = 0;
        MobclickAgent.onProfileSignOff();
        JPushInterface.deleteAlias(getApplication().getApplicationContext(), 2267);
    }

    public String getProcessName() {
        // Cached after the first non-empty result; an empty result is resolved again on the next
        // call.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = new ProcessNameHelper().getProcessName(getApplication());
        return processName;
    }

    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            try {
                ApplicationInfo info = getApplication().getPackageManager().getApplicationInfo(
                        getApplication().getPackageName(), PackageManager.GET_META_DATA);
                // The channel comes from the manifest meta-data key UMENG_CHANNEL; if the package
                // lookup fails, channel stays null and is retried on the next call.
                channel = info.metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }
        }
        return channel;
    }
}
