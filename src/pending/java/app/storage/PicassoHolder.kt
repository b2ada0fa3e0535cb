package app.storage

import android.content.Context

import w9.s_2
import w9.t_2

// To use picasso for image thumbnails from dropbox, i.e. Dropbox is Picassos NETWORK API
object PicassoHolder {
    /**
     * Reading this before init throws UninitializedPropertyAccessException. Each init call
     * replaces the instance.
     */
    private lateinit var picasso: t_2

    // this must only be called, after dropbox has been appropriately initialized with ClientHolder, before,
    // it will not work and in consequence will not show any images!
    fun init(context: Context, dbxClient: n6.a_2) {
        val builder = t_2.b_2(context)
        val downloader = s_2(context)
        picasso = builder
            .c(downloader)
            .a(DropboxThumbnailHandler(dbxClient))
            .b()
    }

    fun getPicasso(): t_2 {
        return picasso
    }
}
