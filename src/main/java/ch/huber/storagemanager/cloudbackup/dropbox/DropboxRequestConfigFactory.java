/*
 * Builds one shared Dropbox request configuration on first use, with the client identifier shown
 * and OkHttp's default client. Every later call returns that same instance.
 */
package ch.huber.storagemanager.cloudbackup.dropbox;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;

public class DropboxRequestConfigFactory {

    private static DbxRequestConfig dbxRequestConfig;

    public static DbxRequestConfig getRequestConfig(){
        if(dbxRequestConfig == null){
            dbxRequestConfig = DbxRequestConfig
                    .newBuilder("ch.huber.storagemanager")
                    .withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient()))
                    .build();
        }
        return dbxRequestConfig;
    }
}
