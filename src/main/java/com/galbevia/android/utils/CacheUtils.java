/*
 * Saves bitmaps and certificate bytes to files and trims the app cache directory. Both save paths
 * open a buffered file stream, write, flush and close it in finally, and they report failures only
 * by printing the stack trace, so callers get no signal of success. verifyCacheDirSize totals the
 * cache directory with getFolderSize and, past one megabyte, removes the certificates subdirectory
 * through deleteDir.
 */
package com.galbevia.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CacheUtils {

    private static final String TAG = CacheUtils.class.getSimpleName();

    /**
     * Limit for verifyCacheDirSize: 1024 * 1024 = 1,048,576 bytes.
     */
    private static final long MB = 1024 * 1024;
    private static final long KB = 1024;

    public static void saveToAppCache(File cachePath, String fileName, Bitmap bitmap) {
        OutputStream outputStream = null;
        try {
            // Joins the directory path and file name with the platform separator; an existing file
            // of that name is overwritten, not appended to.
            outputStream = new BufferedOutputStream(new FileOutputStream(cachePath + File.separator + fileName));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the overload above except that the caller picks the JPEG quality, on the 0 to 100
     * scale that Bitmap.compress takes.
     */
    public static void saveToAppCache(File cachePath, String fileName, Bitmap bitmap, int quality) {
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(cachePath + File.separator + fileName));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes certRawData unchanged to the given file, replacing any earlier contents; the log line
     * runs only after the close succeeds.
     */
    public static void saveCertificate(File arIlcert, byte[] certRawData) {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(arIlcert));
            bufferedOutputStream.write(certRawData);
            bufferedOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                    Log.d(TAG, "Saved " + arIlcert.getName() + " file: " + arIlcert.getTotalSpace());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void verifyCacheDirSize(Context context) {
        Log.d(TAG, "Verifying cache dir size...");
        File cacheDir = context.getCacheDir();
        if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
            long folderSize = getFolderSize(cacheDir);
            // Only the certificates subdirectory is removed, so other files can keep the cache
            // over the limit: 1.5 MB holding 0.2 MB of certificates drops to 1.3 MB.
            if (folderSize > MB) {
                Log.d(TAG, "Cache dir is taking more than 1MB");
                deleteDir(new File(cacheDir, "certificates"));
                Log.d(TAG, "Erased cached certificates");
            }
        }
    }

    /**
     * Deletes children first because File.delete removes only empty directories. The first child
     * that fails stops the walk with false and leaves the rest in place.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String file : children) {
                boolean success = deleteDir(new File(dir, file));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Adds up file lengths recursively, so a directory counts only the files beneath it.
     */
    private static long getFolderSize(File folder) {
        long length = 0;
        File[] files = folder.listFiles();

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                length += getFolderSize(files[i]);
            } else {
                length += files[i].length();
            }
        }
        return length;
    }

}
