/*
 * Connects the app to Dropbox. startLink opens the OAuth PKCE flow with the listed scopes.
 * restoreSession turns a stored or freshly returned credential into the shared client and the
 * Picasso instance, then tells the listener. The credential is kept as a string in AppPreferences,
 * and that stored string is all isLinked checks.
 */
package app.storage

import android.content.Context

import app.settings2.AppPreferences

import com.dropbox.core.android.Auth
import com.dropbox.core.json.JsonReadException
import com.dropbox.core.oauth.DbxCredential

class DropboxLinker(private val listener: LinkListener?) {
    interface LinkListener {
        fun onFinished()
    }

    fun restoreSession(context: Context) {
        var credentialStringJson = AppPreferences.getDropboxCredential(context)
        // With nothing stored, the credential returned by the OAuth flow is saved and used. If
        // there is none either, nothing is set up and the listener is not called.
        if (credentialStringJson == null) {
            val creds = Auth.getDbxCredential()
            if (creds != null) {
                credentialStringJson = creds.toString()
                AppPreferences.setDropboxCredential(context, credentialStringJson)
                saveCredential(context, creds)
            }
        } else {
            try {
                val credential = DbxCredential.Reader.readFully(credentialStringJson)
                saveCredential(context, credential)
            } catch (e: JsonReadException) {
                throw IllegalStateException("Credential data corrupted: " + e.message)
            }
        }
    }

    private fun saveCredential(context: Context, credential: DbxCredential) {
        // ClientHolder must be initialized first, because PicassoHolder receives
        // ClientHolder.client, which throws while no client exists.
        ClientHolder.initialize(credential)
        PicassoHolder.init(context.applicationContext, ClientHolder.client)
        listener?.onFinished()
    }

    companion object {
        private val dropboxScopes: List<String>
            get() {
                val scopes: MutableList<String> = ArrayList()
                scopes.add("account_info.read")
                scopes.add("files.metadata.read")
                scopes.add("files.metadata.write")
                scopes.add("files.content.read")
                scopes.add("files.content.write")
                return scopes
            }

        fun startLink(context: Context, authType: String) {
            Auth.startOAuth2PKCE(
                context, authType, ClientConfig.requestConfig,
                dropboxScopes)
        }

        fun isLinked(context: Context): Boolean {
            return AppPreferences.getDropboxCredential(context) != null
        }
    }
}
