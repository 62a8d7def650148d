/*
 * Reads the app's install id and version name and code once and keeps them in static fields for
 * later calls.
 */
package com.daldelio.carsrepack.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daldelio.carsrepack.SessionManager;
import com.daldelio.framework.log.Logger;
import com.daldelio.framework.device.DeviceUtils;

/**
 * 应用信息
 */
public class AppInfo {

    private static String versionName;

    private static int versionCode;

    private static String uuid;

    /**
     * 获取唯一识别码，没有时生成并保存
     */
    public static String getUuid() {
        // The in-memory value is used first; shared preferences are read only while it is empty.
        if (TextUtils.isEmpty(uuid)) {
            uuid = SessionManager.getApplication().getSP().getString("app_uuid");
            if (TextUtils.isEmpty(uuid)) {
                // A new id is created and saved under "app_uuid" only when neither memory nor
                // storage has one, so later launches reuse the same id.
                uuid = DeviceUtils.createUuid();
                SessionManager.getApplication().getSP().putString("app_uuid", uuid);
            }
        }
        return uuid;
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            PackageInfo packageInfo = null;
            try {
                // The version is read from the package manager for this app's own package name,
                // then kept.
                packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("app_util_version", "get version name:", e);
            }
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        // Zero means not yet read, so each call reads again while the stored code is 0.
        if (versionCode == 0) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("app_util_version", "get version code:", e);
            }
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

}
