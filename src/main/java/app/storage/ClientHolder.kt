/*
 * Keeps one process-wide Dropbox client, built from the first credential passed to initialize.
 * Reading client before that throws IllegalStateException. Later initialize calls leave the
 * existing client unchanged, whatever credential they carry.
 */
package app.storage

import com.dropbox.core.oauth.DbxCredential
import com.dropbox.core.v2.DbxClientV2

object ClientHolder {
    private var clientInstance: DbxClientV2? = null

    @JvmStatic
    val client: DbxClientV2
        get() {
            return clientInstance ?: throw IllegalStateException("Client not initialized.")
        }

    fun initialize(credential: DbxCredential) {
        // we want to ignore the accessTokenExpiresAt value !
        val correctedCredential = DbxCredential(credential.accessToken, -1, credential.refreshToken, credential.appKey)
        if (clientInstance == null) {
            clientInstance = DbxClientV2(ClientConfig.requestConfig, correctedCredential)
        }
    }
}
