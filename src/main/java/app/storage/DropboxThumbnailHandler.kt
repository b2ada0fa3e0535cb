/*
 * Lets Picasso load Dropbox thumbnails. A URI with scheme and host "dropbox" carries the remote
 * path, canHandleRequest claims such URIs, and load fetches a JPEG thumbnail of size W1024H768 for
 * that path. Dropbox errors are rethrown as IOException, the type load declares, so Picasso
 * handles them as an ordinary failed load.
 */
package app.storage

import android.net.Uri

import com.dropbox.core.DbxDownloader
import com.dropbox.core.DbxException
import com.dropbox.core.v2.DbxClientV2
import com.dropbox.core.v2.files.FileMetadata
import com.dropbox.core.v2.files.ThumbnailFormat
import com.dropbox.core.v2.files.ThumbnailSize
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler

import okio.Okio

import java.io.IOException

class DropboxThumbnailHandler(private val dbxClient: DbxClientV2) : RequestHandler() {

    companion object {
        /**
         * The URI built here matches what canHandleRequest accepts: scheme and host are both "dropbox", and the
         * path is the remote file path.
         */
        fun thumbnailUri(file: FileMetadata): Uri {
            return Uri.Builder()
                .scheme("dropbox")
                .authority("dropbox")
                .path(file.pathLower)
                .build()
        }
    }

    @Throws(IOException::class)
    override fun load(request: Request, networkPolicy: Int): RequestHandler.Result {
        try {
            // The URI path, set by thumbnailUri from pathLower, is sent unchanged as the Dropbox
            // path. The thumbnail stream is handed to Picasso and reported as loaded from the
            // network.
            val response: DbxDownloader<FileMetadata> = dbxClient.files().getThumbnailBuilder(request.uri.path)
                .withFormat(ThumbnailFormat.JPEG).withSize(ThumbnailSize.W1024H768).start()
            return RequestHandler.Result(Okio.source(response.inputStream), Picasso.LoadedFrom.NETWORK)
        } catch (e: DbxException) {
            throw IOException(e)
        }
    }

    override fun canHandleRequest(data: Request): Boolean {
        return "dropbox" == data.uri.scheme && "dropbox" == data.uri.host
    }

}
