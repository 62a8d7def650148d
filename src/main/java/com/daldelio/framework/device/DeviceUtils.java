/*
 * Small device helpers: random ids, a version check for the notification icon, and the install
 * intent that NotificationController also uses for its install notification.
 */
package com.daldelio.framework.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.UUID;

/**
 * 设备相关工具类
 */
public class DeviceUtils {

    /**
     * 生成唯一识别码
     */
    public static String createUuid() {
        // Example: a 36-character UUID with its four hyphens removed becomes 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Android 5.0起通知栏小图标只显示轮廓，需要单独的通知图标
     */
    public static boolean useNotificationIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 打开系统安装界面安装apk
     */
    public static void installApk(Context context, String apkPath) {
        context.startActivity(installIntent(context, apkPath));
    }

    /**
     * 安装apk的Intent，安装界面和安装通知共用
     */
    public static Intent installIntent(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all flags, so it has to come before the addFlags call below.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // This authority must match the FileProvider declared in the manifest.
            uri = FileProvider.getUriForFile(context, "com.daldelio.carsrepack.fileprovider", new File(apkPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(apkPath));
        }

        // This MIME type routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
