/*
 * File helpers built on java.io: a recursive byte total over a directory tree, whole-file UTF-8
 * reads, overwriting writes and a depth-first delete. Each stream is closed in a finally block, so
 * it is released even when reading or writing throws.
 */
package com.daldelio.framework.util.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写、目录大小工具类
 */
public class MemoryUtils {

    /**
     * 目录（或文件）占用的字节数，不存在时为0
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null when a directory cannot be listed, so that subtree adds 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static String readString(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // All bytes are collected before one decode, so a multi-byte character split across
            // two 4096-byte reads still decodes whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 写入字符串，覆盖原有内容；父目录不存在时创建
     */
    public static void write(String path, String content) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // A null content writes zero bytes, which leaves an empty file.
            out.write(content == null ? new byte[0] : content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * 删除文件或目录（连同其内容）
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // Children are removed first because File.delete removes only an empty directory. For a
        // plain file, listFiles is null and the loop is skipped, and only the top-level result is
        // returned.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
