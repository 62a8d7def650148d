package com.daldelio.framework.permission;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final PermissionManager.PermissionCallback callback = new PermissionManager.PermissionCallback() {
        @Override
        public void onGranted(String[] permissions, int requestCode) {
            results.add("granted " + requestCode);
        }

        @Override
        public void onDenied(String[] permissions, int requestCode) {
            results.add("denied " + requestCode);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void grantedPermissionAnswersAtOnce() {
        Shadows.shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        PermissionManager.getInstance().requestPermissions(activity, STORAGE, 1, callback);
        assertEquals("[granted 1]", results.toString());
    }

    @Test
    public void resultOfARequestReachesItsCallbackOnce() {
        PermissionManager manager = PermissionManager.getInstance();
        manager.requestPermissions(activity, STORAGE, 2, callback);
        assertEquals(2, Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);
        manager.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        manager.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});

        manager.requestPermissions(activity, STORAGE, 3, callback);
        manager.onRequestPermissionsResult(3, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});

        manager.requestPermissions(activity, STORAGE, 4, callback);
        manager.onRequestPermissionsResult(4, STORAGE, new int[0]);
        manager.onRequestPermissionsResult(4, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[denied 2, granted 3]", results.toString());
    }

    @Test
    public void installPermissionFollowsTheSettingsResult() {
        PermissionManager manager = PermissionManager.getInstance();
        Shadows.shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        manager.requestInstallPermission(activity, 5, callback);
        manager.onActivityResult(5, Activity.RESULT_CANCELED);
        Shadows.shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        manager.requestInstallPermission(activity, 6, callback);
        // Allowed in settings, then back: the settings screen still answers RESULT_CANCELED.
        Shadows.shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        manager.requestInstallPermission(activity, 7, callback);
        Shadows.shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        manager.onActivityResult(7, Activity.RESULT_CANCELED);
        assertEquals("[denied 5, granted 6, granted 7]", results.toString());
    }
}
