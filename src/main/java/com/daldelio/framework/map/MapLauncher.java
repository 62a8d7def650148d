/*
 * Singleton that opens a coordinate, labelled with a name, in whatever app handles geo: URIs, and
 * reports whether any such app exists.
 */
package com.daldelio.framework.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 用手机上的地图应用打开一个位置
 */
public class MapLauncher {

    private static MapLauncher instance;

    public static MapLauncher getInstance() {
        if (instance == null) {
            synchronized (MapLauncher.class) {
                if (instance == null) {
                    instance = new MapLauncher();
                }
            }
        }
        return instance;
    }

    private MapLauncher() {
    }

    /**
     * 以name为标注打开地图；没有地图应用时返回false
     */
    public boolean openMap(Activity activity, String sourcePackage, String name, double latitude, double longitude) {
        // Example: name "Shop" at 31.2, 121.5 gives geo:31.2,121.5?q=31.2,121.5(Shop), the query
        // form that places a labelled pin. A null name becomes an empty label.
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                + "(" + Uri.encode(name == null ? "" : name) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // EXTRA_REFERRER tells the map app, as an android-app URI, which package opened it.
        intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + sourcePackage));
        // Checking first avoids ActivityNotFoundException when no map app is installed.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
