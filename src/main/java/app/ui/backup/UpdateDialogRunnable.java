/*
 * When run, shows BackupManager's update dialog for the captured activity; postUpdateDialog runs
 * it on that activity's UI thread.
 */
package app.ui.backup;

import android.app.Activity;

public final class UpdateDialogRunnable implements Runnable {
    public final Activity activity;

    public UpdateDialogRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BackupManager.showUpdateDialog(this.activity);
    }
}
