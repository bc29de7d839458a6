/*
 * Walks the internal cache directory, and the external one only while external storage is mounted.
 * It either sums file lengths into a formatted size or deletes everything beneath those
 * directories.
 */
package com.example.lessonbike.Tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Measures and empties the app's internal and external cache directories.
 */
public class CacheDataManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // A null directory, or a plain file whose listFiles returns null, ends the recursion here.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are emptied before delete is called, because File.delete fails on a
            // non-empty directory. Failed deletes are ignored, and the two cache directories
            // themselves are kept.
            deleteContents(file);
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            // A plain file adds its own length. An empty directory gets an empty array and so adds
            // 0 through the loop below.
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += getFolderSize(child);
        }
        return size;
    }

    // Sizes below 1 MB are shown in K, e.g. "0.0K", "12.5K", "1.2M", "1.0G".
    private static String getFormatSize(long size) {
        // Example: 1,572,864 bytes gives kb 1536, which is not under 1024, so mb is 1.5 and the
        // result is "1.5M". Locale.US keeps a dot as the decimal separator.
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fK", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fM", mb);
        }
        return String.format(Locale.US, "%.1fG", mb / 1024);
    }
}
