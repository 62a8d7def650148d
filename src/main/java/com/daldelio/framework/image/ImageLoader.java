/*
 * Wraps Glide requests in static helpers that start from Glide.with(context) to display or preload
 * an image, or that go to Glide's photo disk cache to measure or clear it. No state is kept
 * between calls.
 */
package com.daldelio.framework.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daldelio.framework.util.file.MemoryUtils;

/**
 * 图片加载封装库
 */

public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * One drawable resource id serves both as the placeholder while loading and as the image shown
     * on failure.
     */
    public static void loadWithPlaceholder(Context context, String url, int id, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(id).error(id))
                .into(imageView);
    }

    public static void loadNoCache(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(new RequestOptions().skipMemoryCache(true)).into(imageView);
    }

    public static float getCacheSize(Context context) {
        float size = MemoryUtils.getFolderSize(Glide.getPhotoCacheDir(context));
        // Divides twice by 1024, so a folder size of 5242880 returns 5.0.
        return size / 1024f / 1024f;
    }

    public static void clearDiskCache(Context context) {
        // Glide requires a background thread here; SettingActivity calls it from TaskExecutor.
        Glide.get(context).clearDiskCache();
    }

    public static void preload(Context context, String url) {
        // No target is given, so the image is only fetched into Glide's caches, and
        // skipMemoryCache keeps it out of the memory cache.
        Glide.with(context).load(url).apply(new RequestOptions().skipMemoryCache(true)).preload();
    }

}
