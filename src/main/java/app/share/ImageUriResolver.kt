package app.share

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** Turns this app's file URIs into content URIs that other apps may open. */
object ImageUriResolver {

    const val FILES_AUTHORITY = "ch.huber.storagemanager.provider.files"

    /** A content URI of the app's FileProvider for a file URI. */
    @JvmStatic
    fun getContentUri(context: Context, fileUri: Uri): Uri {
        return FileProvider.getUriForFile(context, FILES_AUTHORITY, File(fileUri.path!!))
    }

    /** File URIs become content URIs; other URIs stay as they are. */
    @JvmStatic
    fun resolve(context: Context, uri: Uri): Uri {
        return if (uri.scheme == "file") getContentUri(context, uri) else uri
    }
}
