/*
 * Holds one process-wide Dropbox client, which the first init call creates from either a bare
 * access token or a credential. Later init calls leave the existing client untouched. getClient
 * throws IllegalStateException until a client exists.
 */
package ch.huber.storagemanager.cloudbackup.dropbox;

import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;

public class DropboxClientFactory {
    private static DbxClientV2 dbxClient;

    public static void init(String accessToken) {
        if (dbxClient == null) {
            dbxClient = new DbxClientV2(DropboxRequestConfigFactory.getRequestConfig(), accessToken);
        }
    }

    public static void init(DbxCredential dbxCredential){
        // The credential is rebuilt with the same access token, refresh token and app key but an
        // expiration of -1 before the client is made. The copy is built even when a client already
        // exists, and is then unused.
        DbxCredential dbxCredentialWithoutIntialisedExpiration = new DbxCredential(
                dbxCredential.getAccessToken(),
                Long.valueOf(-1),
                dbxCredential.getRefreshToken(),
                dbxCredential.getAppKey());
        if(dbxClient == null){
            dbxClient = new DbxClientV2(DropboxRequestConfigFactory.getRequestConfig(), dbxCredentialWithoutIntialisedExpiration);
        }
    }

    public static DbxClientV2 getClient() {
        if (dbxClient == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return dbxClient;
    }

    public static boolean isInitialized(){
        return !(dbxClient == null);
    }

}
