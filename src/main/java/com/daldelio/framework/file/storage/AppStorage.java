/*
 * Resolves the app's root folder once, at construction, and builds the cache and data paths from
 * it by joining strings; none of these directories is created here.
 */
package com.daldelio.framework.file.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用存储目录：有外部存储时在外部存储下，否则在应用私有目录下
 */
public class AppStorage {

    private String rootDir;

    public AppStorage(Context context, String rootName) {
        // Storage state is checked only here, so a later mount or unmount does not move the root.
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        rootDir = new File(base, rootName).getAbsolutePath();
    }

    public String getRootDir() {
        return rootDir;
    }

    public String getCacheDir() {
        // Example: root /sdcard/cars gives /sdcard/cars/cache, with no trailing separator, unlike
        // getDataDir.
        return rootDir + File.separator + "cache";
    }

    /**
     * 以分隔符结尾，可直接拼接文件名
     */
    public String getDataDir() {
        return rootDir + File.separator + "data" + File.separator;
    }
}
