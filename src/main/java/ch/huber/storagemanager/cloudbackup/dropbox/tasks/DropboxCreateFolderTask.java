/*
 * Creates one folder through the Dropbox v2 client off the main thread and reports the outcome to
 * a Callback on the main thread. doInBackground either returns the CreateFolderResult or records
 * the DbxException. onPostExecute then calls onError or onSuccess depending on whether an
 * exception was recorded.
 */
package ch.huber.storagemanager.cloudbackup.dropbox.tasks;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CreateFolderResult;

public class DropboxCreateFolderTask extends AsyncTask<String, Void, CreateFolderResult> {

    private final DbxClientV2 dbxClient;

    private final Callback callback;

    /**
     * Set only when createFolderV2 throws. An AsyncTask instance runs once, so this field never
     * holds an error from an earlier run.
     */
    private Exception exception;

    public interface Callback {
        void onSuccess(CreateFolderResult result);
        void onError(Exception e);
    }

    public DropboxCreateFolderTask(DbxClientV2 dbxClient, Callback callback) {
        this.dbxClient = dbxClient;
        this.callback = callback;
    }

    @Override
    protected CreateFolderResult doInBackground(String... params) {
        try {
            // Only the first parameter is read, as the full remote folder path.
            final String path = params[0];
            return dbxClient.files().createFolderV2(path);
        } catch (DbxException e) {
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(CreateFolderResult result) {
        super.onPostExecute(result);
        if (exception != null) {
            callback.onError(exception);
        } else {
            callback.onSuccess(result);
        }
    }

}
