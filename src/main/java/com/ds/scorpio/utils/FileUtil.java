/*
 * File locations under a "scorpio" directory on external storage, plus JPEG saving of bitmaps.
 * Each call re-creates the directory if it is missing.
 */
package com.ds.scorpio.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具: the app's files live in "scorpio" on external storage
 */
public class FileUtil {

    private static File dir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "scorpio");
        // The mkdirs result is not checked; an existing directory is simply kept.
        dir.mkdirs();
        return dir;
    }

    /**
     * 下载的安装包
     */
    public static File loadApkFile() {
        return new File(dir(), "scorpio.apk");
    }

    public static File saveBitmap(Bitmap bitmap) {
        // Always uses "avatar", so each save overwrites avatar.jpg.
        return saveBitmap(bitmap, "avatar");
    }

    /**
     * 保存为JPEG, returning the file
     */
    public static File saveBitmap(Bitmap bitmap, String name) {
        File file = new File(dir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100. On IOException the trace is printed and the file is still
            // returned, and it may be empty or partly written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
