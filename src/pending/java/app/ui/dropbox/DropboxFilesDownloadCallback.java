/*
 * Adapts h_2.c_2 to DropboxFilesActivity: each call to a passes the stored dialog, the activity
 * and the received folder name to forwardFolderName.
 */
package app.ui.dropbox;

import ch.huber.storagemanager.activities.cloudbackup.dropbox.DropboxFilesActivity;

import y9.h_2;

public final class DropboxFilesDownloadCallback implements h_2.c_2 {
    public final h_2 dialog;
    public final DropboxFilesActivity activity;

    public DropboxFilesDownloadCallback(h_2 dialog, DropboxFilesActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void a(String folderName) {
        DropboxFilesActivity.forwardFolderName(this.dialog, this.activity, folderName);
    }
}
