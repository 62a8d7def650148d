/*
 * Checks or requests Android runtime permissions and the install-unknown-apps permission, and
 * reports each outcome through a PermissionCallback. A process-wide singleton holds callbacks
 * keyed by request code between a request and its answer. The host activity must forward its
 * onRequestPermissionsResult and onActivityResult calls here so that the matching callback is
 * invoked and removed. Requests that need no prompt call back at once and store nothing.
 */
package com.daldelio.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 权限管理工具类
 */
public class PermissionManager {
    private static PermissionManager instance;

    /**
     * Maps a request code to its waiting callback. A second request with the same code replaces
     * the first callback, which then never fires.
     */
    private HashMap<Integer, PermissionCallback> pendingCallbacks;

    /**
     * The application of the last install permission request, for onActivityResult's check.
     */
    private Context installContext;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    private PermissionManager() {
        pendingCallbacks = new HashMap<>();
    }

    public int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Returns the result of the first permission that is not granted, in array order. A null or
     * empty array counts as granted.
     */
    public int checkPermissions(Context context, String[] permissions) {
        if (permissions != null && permissions.length > 0) {
            for (String p : permissions) {
                int checkPermission = checkPermission(context, p);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    return checkPermission;
                }
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below Android 8.0 there is no per-app install permission, so this returns true.
     */
    public boolean canInstallPackages(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        else {
            return true;
        }
    }

    /**
     * Needs a non-null permissions array. A null or finishing activity, or a null callback, makes
     * the call return without calling back.
     */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (callback == null) {
            return;
        }
        // Before Android 6.0 permissions are only checked. The first missing one reports onDenied
        // and stops the loop, and granted stays non-granted so onGranted is skipped. An empty
        // array reports onGranted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int granted = PackageManager.PERMISSION_GRANTED;
            for (String permission : permissions) {
                granted = PermissionManager.getInstance().checkPermission(activity, permission);
                if (granted != PackageManager.PERMISSION_GRANTED) {
                    callback.onDenied(permissions, requestCode);
                    break;
                }
            }
            if (granted == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted(permissions, requestCode);
            }
        }
        else {
            // 只请求未赋予的权限
            List<String> requestPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                int granted = PermissionManager.getInstance().checkPermission(activity, permissions[i]);
                if (granted != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permissions[i]);
                }
            }

            if (!requestPermissions.isEmpty()) {
                // The callback is stored before the system dialog opens. Only the missing
                // permissions are requested, so onRequestPermissionsResult later reports just that
                // subset.
                pendingCallbacks.put(requestCode, callback);
                ActivityCompat.requestPermissions(activity, requestPermissions.toArray(new String[requestPermissions.size()]), requestCode);
            }
            else {
                // 所有权限已赋予
                callback.onGranted(permissions, requestCode);
            }
        }
    }

    public void requestInstallPermission(Activity activity, int requestCode, PermissionCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (callback == null) {
            return;
        }
        // Android 8.0系统先判断是否有安装未知来源应用权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callback.onGranted(new String[] {
                    "package_install"
            }, requestCode);
        }
        else {
            if (canInstallPackages(activity)) {
                callback.onGranted(new String[] {
                        "package_install"
                }, requestCode);
            }
            else {
                // Stores the application context rather than the activity, so the singleton keeps
                // no finished activity. It then opens the unknown-sources settings screen for this
                // package, and the answer returns through onActivityResult with the same code.
                pendingCallbacks.put(requestCode, callback);
                installContext = activity.getApplicationContext();
                Uri packageUri = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // A result with no permissions or no grant results drops the pending callback without
        // calling it, and so does a length mismatch below.
        if (permissions.length == 0 || grantResults.length == 0) { // 当返回permission，但未返回对应granteResult时，这里加一个case保护
            if (pendingCallbacks != null && pendingCallbacks.containsKey(requestCode)) {
                pendingCallbacks.remove(requestCode);
            }
            return;
        }
        if (permissions.length != grantResults.length) {
            if (pendingCallbacks != null && pendingCallbacks.containsKey(requestCode)) {
                pendingCallbacks.remove(requestCode);
            }
            return; 
        }
        if (pendingCallbacks.containsKey(requestCode)) {
            PermissionCallback callback = pendingCallbacks.get(requestCode);
            // A single non-granted entry reports onDenied for the whole batch, so results
            // {GRANTED, DENIED} give onDenied with both names.
            boolean allGranted = true;
            for (int granted : grantResults) {
                if (granted != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                callback.onGranted(permissions, requestCode);
            }
            else {
                callback.onDenied(permissions, requestCode);
            }
        }

        // The callback is removed after it is invoked, so each fires at most once, and a code with
        // no pending callback is ignored.
        if (pendingCallbacks.containsKey(requestCode)) {
            pendingCallbacks.remove(requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // The settings screen answers RESULT_CANCELED on back, so the install permission is
        // checked again.
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        // Codes with no stored callback are ignored. Otherwise the callback receives
        // "package_install" and is then removed.
        if (callback != null) {
            if (resultCode == Activity.RESULT_OK
                    || (installContext != null && canInstallPackages(installContext))) {
                callback.onGranted(new String[] {
                        "package_install"
                }, requestCode);
            }
            else {
                callback.onDenied(new String[] {
                        "package_install"
                }, requestCode);
            }

            if (pendingCallbacks.containsKey(requestCode)) {
                pendingCallbacks.remove(requestCode);
            }
        }
    }

    public interface PermissionCallback {
        public void onGranted(String[] permissions, int requestCode);

        public void onDenied(String[] permissions, int requestCode);
    }
}
