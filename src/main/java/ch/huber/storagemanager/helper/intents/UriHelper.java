/*
 * Converts file URIs into URIs other apps can open and reads display names of content URIs.
 * getIntentUri returns a FileProvider URI on Android 7+ and the original URI before that.
 */
package ch.huber.storagemanager.helper.intents;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriHelper {

    public static Uri getIntentUri(Context context, Uri uri) {
        // Only android 7+ uses the content uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getContentUri(context, uri);
        }

        return uri;
    }

    private static Uri getContentUri(Context context, Uri uri) {
        // FileProvider resolves this authority against a provider declared in the manifest and
        // rejects files outside its configured paths with IllegalArgumentException.
        return FileProvider.getUriForFile(context, "ch.huber.storagemanager.provider.files", new File(uri.getPath()));
    }

    public static String getFileNameFromContentUri(Context context, Uri contentUri) {
        String filename = "";
        // Any other scheme, such as file, yields an empty name.
        if (contentUri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first row is read; if the cursor has no rows the name stays empty.
                    filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return filename;
    }

}
