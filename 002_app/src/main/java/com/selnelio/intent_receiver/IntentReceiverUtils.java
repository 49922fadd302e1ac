/*
 * Copies the bytes behind a shared URI into a file under the cache folder's intent_receiver
 * directory and returns a record of that copy. It returns null when the folder can't be made or
 * the copy fails. The name comes first from the content provider's display name column, then from
 * the last segment of the URI path, and last from a random number below 100000 when neither gives
 * a name. ReceiverActivity calls it once for each shared stream.
 */
package com.selnelio.intent_receiver;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class IntentReceiverUtils {
    /**
     * Resolves a name first, then copies through an 8 KB buffer. A file already at the same path
     * is overwritten, since FileOutputStream truncates it.
     */
    public static cache.CachedFile cacheUriToFile(ReceiverActivity receiverActivity, Uri uri) {
        Log.i("IntentReceiverUtils", "Caching from URI: " + uri.toString());
        String fileName = null;
        try {
            Cursor cursor = null;
            // A URI that is not a content URI skips the query and falls to the path below. A null
            // scheme throws here, which leaves the name null, so a random one is used.
            if (uri.getScheme().equals("content")) {
                cursor = receiverActivity.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
            }
            if (cursor != null) {
                // This acts like try-with-resources: on any failure the cursor is closed and the
                // first error is rethrown, with a close error attached as suppressed.
                try {
                    if (cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        th.addSuppressed(closeError);
                    }
                    throw th;
                }
                cursor.close();
            }
            if (fileName == null) {
                fileName = uri.getPath();
                // The path's last segment is the fallback name.
                int slash = fileName.lastIndexOf('/');
                if (slash != -1) {
                    fileName = fileName.substring(slash + 1);
                }
            }
        } catch (Exception e) {
            Log.e("IntentReceiverUtils", "Failed to handle file name: " + e.toString());
        }
        // Only the last path segment of the name is used, so the file stays inside the cache folder.
        String filePath = receiverActivity.getCacheDir().getAbsolutePath() + "/intent_receiver/"
                + (fileName != null ? new File(fileName).getName() : new Random().nextInt(100000));
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        // Returns null without copying when the folder is missing and can't be created. An
        // existing folder is reused.
        if (parentFile == null || (!parentFile.exists() && !parentFile.mkdirs())) {
            return null;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            cache.CachedFile cachedFile;
            try {
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                InputStream input = receiverActivity.getContentResolver().openInputStream(uri);
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = input.read(buffer);
                    // read returns -1 at the end of the stream. Any other count, including 0, is
                    // written.
                    if (-1 >= read) {
                        break;
                    }
                    bufferedOutputStream.write(buffer, 0, read);
                }
                // Flushing must come before file.length below, or the bytes still in the buffer
                // would be missing from the size.
                bufferedOutputStream.flush();
                Log.d("IntentReceiverUtils", "File loaded and cached at:" + filePath);
                long length = file.length();
                cachedFile = new cache.CachedFile();
                // name keeps fileName as it was found. It is null when a random number named the
                // file, and it may still hold slashes that the path dropped.
                cachedFile.name = fileName;
                cachedFile.path = filePath;
                cachedFile.size = length;
            } finally {
                // The sync runs even when the copy throws. A failing sync sends control to the
                // catch, so null is returned.
                fileOutputStream.getFD().sync();
            }
            return cachedFile;
        } catch (Exception e) {
            Log.e("IntentReceiverUtils", "Failed to retrieve path: " + e.getMessage(), null);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException | NullPointerException unused) {
                    Log.e("IntentReceiverUtils", "Failed to close file streams: " + e.getMessage(), null);
                }
            }
        }
        // Reached only when opening, copying or syncing threw.
        return null;
    }
}
