package app.storage

import com.dropbox.core.DbxRequestConfig
import dropboxserver.DropboxServer
import support.ContextHelper

object ClientConfig {
    val requestConfig: DbxRequestConfig
        get() {
            // Each read builds a new config object; the same identifier is used by the client and
            // by the link flow. The requests go where the setting of DropboxServer points.
            return DbxRequestConfig.newBuilder("com.example.storagemanager")
                .withHttpRequestor(DropboxServer.requestor(ContextHelper.application)).build()
        }
}
