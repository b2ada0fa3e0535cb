/*
 * Hands each click and the captured activity to BackupManager.onFailureClick, which shows a
 * failure toast and finishes the activity.
 */
package app.ui.backup;

import android.app.Activity;
import android.view.View;

public final class FailureClickListener implements View.OnClickListener {
    public final Activity activity;

    public FailureClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BackupManager.onFailureClick(this.activity, view);
    }
}
