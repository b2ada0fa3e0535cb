/*
 * Gives typed access to the add-attachment dialog layout: a camera button, a choose button and a
 * toolbar under a LinearLayout root. inflate builds the layout and passes the new view to bind,
 * and bind can also be called on a view inflated elsewhere. bind checks every required child, so a
 * constructed binding always holds non-null views, and it keeps no state beyond those references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.button.MaterialButton;

public final class AddAttachmentDialogBinding implements ViewBinding {
    public final MaterialButton camera;
    public final MaterialButton choose;
    public final Toolbar toolbar;
    private final LinearLayout rootView;

    private AddAttachmentDialogBinding(LinearLayout linearLayout, MaterialButton materialButton, MaterialButton materialButton2, Toolbar toolbar2) {
        this.rootView = linearLayout;
        this.camera = materialButton;
        this.choose = materialButton2;
        this.toolbar = toolbar2;
    }

    /**
     * The layout is inflated with attachToRoot false and then added by hand when z is true, so
     * viewGroup must be non-null in that case; when z is false it only supplies layout params.
     */
    public static AddAttachmentDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.dialog_add_attachment, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AddAttachmentDialogBinding bind(View view) {
        int i = R.id.camera;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.camera);
        if (materialButton != null) {
            i = R.id.choose;
            MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(view, R.id.choose);
            if (materialButton2 != null) {
                i = R.id.toolbar;
                // The cast is to the framework android.widget.Toolbar, so the layout's toolbar
                // element must be that class or a subclass, otherwise this throws
                // ClassCastException.
                Toolbar toolbar2 = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                if (toolbar2 != null) {
                    return new AddAttachmentDialogBinding((LinearLayout) view, materialButton, materialButton2, toolbar2);
                }
            }
        }
        // i holds the id of the lookup that failed, and getResourceName turns it into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
