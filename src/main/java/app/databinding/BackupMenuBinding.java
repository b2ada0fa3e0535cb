/*
 * Binds the backup menu card and exposes its three entry rows for cloud backup, import/export and
 * local backup. Only bind is offered, so the card must already be inflated, for example as part of
 * a larger layout, before this class is used. bind checks the entries in order and throws naming
 * the first one that is missing.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

public final class BackupMenuBinding implements ViewBinding {
    public final MaterialCardView card;
    public final LinearLayout entryCloudBackup;
    public final LinearLayout entryImportExport;
    public final LinearLayout entryLocalBackup;
    private final MaterialCardView rootView;

    private BackupMenuBinding(MaterialCardView materialCardView, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, MaterialCardView materialCardView2) {
        this.rootView = materialCardView;
        this.entryCloudBackup = linearLayout;
        this.entryImportExport = linearLayout2;
        this.entryLocalBackup = linearLayout3;
        this.card = materialCardView2;
    }

    public static BackupMenuBinding bind(View view) {
        // i is set before each lookup, so if entryCloudBackup is found but entryImportExport is
        // not, the exception names entryImportExport.
        int i = R.id.entryCloudBackup;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.entryCloudBackup);
        if (linearLayout != null) {
            i = R.id.entryImportExport;
            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.entryImportExport);
            if (linearLayout2 != null) {
                i = R.id.entryLocalBackup;
                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.entryLocalBackup);
                if (linearLayout3 != null) {
                    // The root view is the card itself, so the same object is passed as both
                    // rootView and card, and getRoot() and card always return one instance.
                    MaterialCardView materialCardView = (MaterialCardView) view;
                    return new BackupMenuBinding(materialCardView, linearLayout, linearLayout2, linearLayout3, materialCardView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public MaterialCardView getRoot() {
        return this.rootView;
    }
}
