/*
 * Forwards each click to DropboxFilesActivity.forwardNavigateUp, passing the activity captured at
 * construction together with the clicked view.
 */
package app.ui.dropbox;

import android.view.View;

import ch.huber.storagemanager.activities.cloudbackup.dropbox.DropboxFilesActivity;

public final class DropboxFilesOnClickListener implements View.OnClickListener {
    public final DropboxFilesActivity activity;

    public DropboxFilesOnClickListener(DropboxFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DropboxFilesActivity.forwardNavigateUp(this.activity, view);
    }
}
