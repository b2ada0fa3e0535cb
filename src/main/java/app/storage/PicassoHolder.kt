package app.storage

import android.content.Context

import com.dropbox.core.v2.DbxClientV2
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso

// To use picasso for image thumbnails from dropbox, i.e. Dropbox is Picassos NETWORK API
object PicassoHolder {
    /**
     * Reading this before init throws UninitializedPropertyAccessException. Each init call
     * replaces the instance.
     */
    private lateinit var picasso: Picasso

    // this must only be called, after dropbox has been appropriately initialized with ClientHolder, before,
    // it will not work and in consequence will not show any images!
    fun init(context: Context, dbxClient: DbxClientV2) {
        val builder = Picasso.Builder(context)
        val downloader = OkHttp3Downloader(context)
        picasso = builder
            .downloader(downloader)
            .addRequestHandler(DropboxThumbnailHandler(dbxClient))
            .build()
    }

    fun getPicasso(): Picasso {
        return picasso
    }
}
