/*
 * Binds the six views of one row of the activity_purchaseorder_list_row layout, whose root is a
 * MaterialCardView, to typed final fields. inflate builds the row and passes its root to bind.
 * bind finds each child by id in a fixed order and either returns a full binding or throws, naming
 * the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds one row's views. Each inflated row gets its own instance, so the fields refer only to the
 * children of that one card.
 */
public final class PurchaseOrderListRowBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView note;

    /**
     * Filled from R.id.nr, not from an id named number.
     */
    @NonNull
    public final TextView number;

    @NonNull
    public final CircleImageView picture;

    @NonNull
    public final TextView supplier;

    @NonNull
    public final TextView totalPrice;

    /**
     * Called only from bind, with every view already checked for null. The arguments are
     * positional, so the five TextViews must stay in the same order as in bind's call.
     */
    private PurchaseOrderListRowBinding(@NonNull MaterialCardView rootView, @NonNull TextView date,
            @NonNull TextView note, @NonNull TextView number, @NonNull CircleImageView picture,
            @NonNull TextView supplier, @NonNull TextView totalPrice) {
        this.rootView = rootView;
        this.date = date;
        this.note = note;
        this.number = number;
        this.picture = picture;
        this.supplier = supplier;
        this.totalPrice = totalPrice;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static PurchaseOrderListRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while forcing false lets the parent supply layout params without
        // attaching. The row is attached only when attachToParent is true, and parent must then be
        // non-null.
        View root = inflater.inflate(R.layout.activity_purchaseorder_list_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PurchaseOrderListRowBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view for the error message.
        int id;
        // Lookup order decides which id gets reported. If both note and supplier are missing, the
        // error names note, because it is searched first.
        missingId: {
            id = R.id.date;
            TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.note;
            TextView note = ViewBindings.findChildViewById(rootView, id);
            if (note == null) {
                break missingId;
            }

            id = R.id.nr;
            TextView number = ViewBindings.findChildViewById(rootView, id);
            if (number == null) {
                break missingId;
            }

            id = R.id.picture;
            CircleImageView picture = ViewBindings.findChildViewById(rootView, id);
            if (picture == null) {
                break missingId;
            }

            id = R.id.supplier;
            TextView supplier = ViewBindings.findChildViewById(rootView, id);
            if (supplier == null) {
                break missingId;
            }

            id = R.id.totalPrice;
            TextView totalPrice = ViewBindings.findChildViewById(rootView, id);
            if (totalPrice == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless rootView is a MaterialCardView, so bind
            // only accepts the root of this row layout.
            return new PurchaseOrderListRowBinding((MaterialCardView) rootView, date, note, number, picture, supplier, totalPrice);
        }
        // For example, a row layout without R.id.picture stops after three successful lookups, and
        // the message ends in ":id/picture".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
