package app.share

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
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

    /** The file name the URI shows to the user, or null when it has none. */
    @JvmStatic
    fun getDisplayName(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.lastPathSegment
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0)
        }
        return uri.lastPathSegment
    }

    /** The extension of the URI's file, from its type or else its name ("" when unknown). */
    @JvmStatic
    fun getExtension(context: Context, uri: Uri): String {
        val type = context.contentResolver.getType(uri)
        val fromType = type?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
        return fromType ?: getDisplayName(context, uri)?.substringAfterLast('.', "") ?: ""
    }

    /** A local file path with the URI's content: the file itself, or a copy in the cache folder. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String {
        if (uri.scheme == "file") return uri.path!!
        val copy = File.createTempFile("picked", "." + getExtension(context, uri), context.cacheDir)
        context.contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
        return copy.absolutePath
    }

    /** The name of the URI's file, such as "tmp.jpg", or null when it has none. */
    @JvmStatic
    fun getFilePath(context: Context, uri: Uri): String? {
        return if (uri.scheme == "file") uri.path?.let { File(it).name } else getDisplayName(context, uri)
    }
}
