/*
 * Binds a settings card whose only required child is the entrySettings row, with the card itself
 * as the root.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

public final class EntrySettingsCardBinding implements ViewBinding {
    public final LinearLayout entrySettings;
    private final MaterialCardView rootView;

    private EntrySettingsCardBinding(MaterialCardView materialCardView, LinearLayout linearLayout) {
        this.rootView = materialCardView;
        this.entrySettings = linearLayout;
    }

    public static EntrySettingsCardBinding bind(View view) {
        // With a single lookup there is no id variable, and the failure message names
        // entrySettings directly.
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.entrySettings);
        if (linearLayout != null) {
            // The passed view must itself be a MaterialCardView, or the cast throws before any
            // binding is returned.
            return new EntrySettingsCardBinding((MaterialCardView) view, linearLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.entrySettings)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public MaterialCardView getRoot() {
        return this.rootView;
    }
}
