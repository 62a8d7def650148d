/*
 * Writes a bitmap to a file as JPEG at a fixed quality and reports the outcome as a boolean
 * instead of throwing.
 */
package com.daldelio.framework.bitmap;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ImageCompressor {

    /**
     * JPEG quality runs from 0 to 100; a higher value keeps more detail and gives larger files.
     */
    private static final int QUALITY = 80;

    /**
     * 以JPEG压缩写到path，成功返回true
     */
    public static boolean compress(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Returns compress's own result; when it is false, the file at path still exists,
            // because opening the stream created it.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    // Errors on close are ignored, so the result reflects only the open and
                    // compress steps.
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
