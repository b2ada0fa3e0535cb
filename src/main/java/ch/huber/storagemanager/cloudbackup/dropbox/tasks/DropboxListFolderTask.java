/*
 * Lists the contents of one remote folder through the Dropbox v2 client in the background and
 * hands the ListFolderResult or the failure to a Callback on the main thread, following the same
 * pattern as the folder-creating task.
 */
package ch.huber.storagemanager.cloudbackup.dropbox.tasks;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;

public class DropboxListFolderTask extends AsyncTask<String, Void, ListFolderResult> {

    private final DbxClientV2 dbxClient;

    private final Callback callback;

    private Exception exception;

    public interface Callback {
        void onDataLoaded(ListFolderResult result);
        void onError(Exception e);
    }

    public DropboxListFolderTask(DbxClientV2 dbxClient, Callback callback) {
        this.dbxClient = dbxClient;
        this.callback = callback;
    }

    @Override
    protected ListFolderResult doInBackground(String... params) {
        try {
            // Only params[0] is used, as the folder path; any further parameters are ignored.
            return dbxClient.files().listFolder(params[0]);
        } catch (DbxException e) {
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(ListFolderResult result) {
        super.onPostExecute(result);
        // A recorded exception takes priority, so onDataLoaded is only reached after listFolder
        // has returned normally.
        if (exception != null) {
            callback.onError(exception);
        } else {
            callback.onDataLoaded(result);
        }
    }

}
