/*
 * Keeps one Picasso instance that downloads through OkHttp and resolves thumbnails with a Dropbox
 * handler bound to the given client. Each init call replaces the instance, and getPicasso returns
 * null before the first init.
 */
package ch.huber.storagemanager.cloudbackup.dropbox;

import android.content.Context;

import com.dropbox.core.v2.DbxClientV2;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import app.storage.DropboxThumbnailHandler;

public class DropboxPicassoClient {

    private static Picasso picasso;

    public static void init(Context applicationContext, DbxClientV2 dbxClientV2){
        picasso = new Picasso.Builder(applicationContext)
                .downloader(new OkHttp3Downloader(applicationContext))
                .addRequestHandler(new DropboxThumbnailHandler(dbxClientV2)).build();
    }

    public static Picasso getPicasso(){
        return picasso;
    }
}
