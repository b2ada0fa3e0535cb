/*
 * STAND-IN for the Dropbox sign-in (com.dropbox.core.android.Auth of the served SDK, which opens
 * the Dropbox app or the browser; neither the service nor its sign-in can be had here). This class
 * takes the SDK's place on the class path. Starting the sign-in signs the account in at once:
 * getDbxCredential then hands back, once, a credential of the app key with new tokens, which the
 * Dropbox replacement of stubs/dropboxserver accepts.
 */
package com.dropbox.core.android

import android.content.Context
import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.oauth.DbxCredential
import java.util.UUID

object Auth {
    private var credential: DbxCredential? = null

    @JvmStatic
    fun startOAuth2PKCE(context: Context, appKey: String, requestConfig: DbxRequestConfig, scope: Collection<String>) {
        credential = DbxCredential(UUID.randomUUID().toString(), System.currentTimeMillis() + 4 * 3600 * 1000L,
            UUID.randomUUID().toString(), appKey)
    }

    /** The credential of the sign-in started last, or null when none is waiting. */
    @JvmStatic
    fun getDbxCredential(): DbxCredential? = credential.also { credential = null }
}
