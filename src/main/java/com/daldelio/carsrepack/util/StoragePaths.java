/*
 * Builds the app's storage paths on top of one AppStorage with a root name, and creates the cache,
 * icon and config directories when they are asked for. The start-ads path and the APK path are
 * only built, not created.
 */
package com.daldelio.carsrepack.util;

import android.content.Context;

import com.daldelio.framework.file.storage.AppStorage;

import java.io.File;

/**
 * 整理应用有关的存储路劲
 */

public class StoragePaths {

    private AppStorage storage;

    public StoragePaths(Context context, String rootName) {
        this.storage = new AppStorage(context, rootName);
    }

    /**
     * 应用缓存根路劲
     */
    public String getBaseDir() {
        return storage.getRootDir();
    }

    /**
     * 应用缓存目录
     */
    public String getCacheDir() {
        File file = new File(storage.getCacheDir());
        // Creates the cache directory, with any missing parents, when it does not exist or is not
        // a directory.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return storage.getCacheDir();
    }

    /**
     * icon的存储目录
     */
    public String getIconDir() {
        // The icon path is the data directory plus "icon" and a trailing separator, so callers can
        // add a file name directly.
        StringBuffer sBuffer = new StringBuffer(storage.getDataDir()).append("icon").append(File.separator);
        File file = new File(sBuffer.toString());
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return sBuffer.toString();
    }

    public String getConfigDir() {
        // The config path is the root, a separator and "config", with no trailing separator.
        String dir = new StringBuilder(getBaseDir())
                .append(File.separator)
                .append("config").toString();
        File file = new File(dir);
        if (!file.exists() || file.isFile()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * 开屏广告目录
     */
    public String getStartAdsDir() {
        // Only the config directory is created here; the "start_ads" folder inside it is not.
        return new StringBuilder(getConfigDir())
                .append(File.separator)
                .append("start_ads").toString();
    }

    public String getApkPath() {
        // The APK file path lies inside the cache directory, which is created first if needed.
        return new StringBuffer(getCacheDir()).append(File.separator).append("cars04.apk").toString();
    }
}
