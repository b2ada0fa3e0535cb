/*
 * Hands each click and the captured activity to BackupManager.onPlayStoreClick, which finishes the
 * activity with a toast only when rateApp fails.
 */
package app.ui.backup;

import android.app.Activity;
import android.view.View;

public final class PlayStoreClickListener implements View.OnClickListener {
    public final Activity activity;

    public PlayStoreClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BackupManager.onPlayStoreClick(this.activity, view);
    }
}
