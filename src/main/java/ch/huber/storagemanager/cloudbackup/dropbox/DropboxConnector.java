/*
 * Connects the app to Dropbox by restoring the credential kept in Settings or saving a new one,
 * building the shared client and the thumbnail loader, and then notifying the callback. The first
 * initOAuth call after authentication stores the new credential, and later calls read the stored
 * one. startOAuth2Authentication starts that flow with PKCE and a fixed scope list. hasAccessToken
 * reports only whether a credential string is stored.
 */
package ch.huber.storagemanager.cloudbackup.dropbox;

import android.content.Context;

import ch.huber.storagemanager.settings.Settings;

import com.dropbox.core.android.Auth;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.oauth.DbxCredential;

import java.util.ArrayList;
import java.util.List;

public class DropboxConnector {

    private final Callback callback;
    /**
     * When true, the client is built from a parsed credential; when false, the stored string is
     * passed on as an access token.
     */
    private static final boolean USE_SLT = true;

    public interface Callback{
        void onDataLoaded();
    }

    public DropboxConnector(Callback callback){
        this.callback = callback;
    }

    /** Initializes the Dropbox clients with the stored credential. If no credential is stored yet,
     *  the one obtained by the authentication flow is saved and used instead.
     */
    public void initOAuth(Context context){
        String storageCredential = Settings.getDropboxCredential(context);
        if(storageCredential == null){
            // With nothing stored, the credential from a completed authentication flow is used. If
            // there is none, nothing is initialized and the callback is never called.
            DbxCredential dbxCredential = Auth.getDbxCredential();
            if(dbxCredential != null){
                // The credential is saved in string form before the client is built, so from then
                // on hasAccessToken returns true.
                Settings.setDropboxCredential(context, dbxCredential.toString());
                if(USE_SLT){
                    initAndLoadData(context, dbxCredential);
                } else {
                    initAndLoadData(context, dbxCredential.getAccessToken());
                }
            }
        } else {
            if(USE_SLT){
                try {
                    DbxCredential dbxCredential = DbxCredential.Reader.readFully(storageCredential);
                    initAndLoadData(context, dbxCredential);
                } catch (JsonReadException exception) {
                    // A stored string that does not parse as a credential stops the call with an
                    // unchecked IllegalStateException.
                    throw new IllegalStateException("Credential data corrupted: " + exception.getMessage());
                }
            } else {
                initAndLoadData(context, storageCredential);
            }
        }
    }

    /**
     * Both overloads run the same three steps in order: create the client, build the thumbnail
     * loader from it, then signal the callback. getClient throws if called before init.
     */
    private void initAndLoadData(Context context, String accessToken){
        DropboxClientFactory.init(accessToken);
        DropboxPicassoClient.init(context.getApplicationContext(), DropboxClientFactory.getClient());
        callback.onDataLoaded();
    }

    private void initAndLoadData(Context context, DbxCredential dbxCredential){
        DropboxClientFactory.init(dbxCredential);
        DropboxPicassoClient.init(context.getApplicationContext(), DropboxClientFactory.getClient());
        callback.onDataLoaded();
    }

    public static boolean hasAccessToken(Context context){
        String storageCredential = Settings.getDropboxCredential(context);
        return storageCredential != null;
    }

    public static void startOAuth2Authentication(Context context, String clientId){
        Auth.startOAuth2PKCE(context, clientId, DropboxRequestConfigFactory.getRequestConfig(), getScopes());
    }

    /**
     * Requests account info read, plus read and write access to both file metadata and file
     * content.
     */
    private static List<String> getScopes(){
        List<String> scopes = new ArrayList<>();
        scopes.add("account_info.read");
        scopes.add("files.metadata.read");
        scopes.add("files.metadata.write");
        scopes.add("files.content.read");
        scopes.add("files.content.write");
        return scopes;
    }
}
