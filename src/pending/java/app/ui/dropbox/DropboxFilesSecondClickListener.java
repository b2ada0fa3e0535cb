/*
 * Forwards each click to DropboxFilesActivity.forwardCreateFolderClick, passing the activity
 * captured at construction together with the clicked view.
 */
package app.ui.dropbox;

import android.view.View;

import ch.huber.storagemanager.activities.cloudbackup.dropbox.DropboxFilesActivity;

public final class DropboxFilesSecondClickListener implements View.OnClickListener {
    public final DropboxFilesActivity activity;

    public DropboxFilesSecondClickListener(DropboxFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DropboxFilesActivity.forwardCreateFolderClick(this.activity, view);
    }
}
