/*
 * Starts the camera, gallery and crop screens for a result, and the caller's onActivityResult
 * tells them apart by the three request codes. A usual flow is capture or pick, then crop the
 * resulting URI into a square file. Nothing is read back here; each method only builds its intent
 * and starts it.
 */
package com.daldelio.framework.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * 拍照、相册选图和裁剪；结果通过onActivityResult以下面的请求码返回
 */
public class ImagePicker {

    public static final int REQUEST_CAPTURE = 300;
    public static final int REQUEST_PICK = 301;
    public static final int REQUEST_CROP = 302;

    /**
     * 拍照，照片保存到path
     */
    public void capture(Activity activity, String path, String authority) throws IOException {
        File file = new File(path);
        // An existing file is reused. A file that cannot be created ends the call with IOException
        // before any screen starts.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + path);
        }
        // From API 24 a file URI may not leave the app, so a FileProvider URI under the caller's
        // authority is used instead.
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(activity, authority, file) : Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app needs write access to store the photo at the URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * 从相册选择一张图片
     */
    public void pick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * 按size×size裁剪uri指向的图片，结果写到outputPath
     */
    public void crop(Activity activity, Uri uri, String outputPath, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // An aspect of 1:1, with outputX and outputY both set to size, gives a square; example:
        // size 200 yields a 200×200 image.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // With return-data false, the cropped image goes to EXTRA_OUTPUT instead of coming back
        // inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
