/*
 * Static toast helpers; the resource-id overloads resolve the string and delegate to the String
 * versions.
 */
package com.daldelio.framework.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类：show为短提示，showMessage为长提示
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }
}
