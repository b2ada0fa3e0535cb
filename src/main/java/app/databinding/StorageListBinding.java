/*
 * Binds the six views of the fragment_storage_list layout, whose root is a CoordinatorLayout, to
 * typed final fields. inflate builds the layout and passes the root to bind. bind finds a button,
 * a quantity label and its container, a RecyclerView, a text view used for the empty case and a
 * SearchView, all by id in a fixed order. If every view is found it returns a binding; otherwise
 * it throws and names the first id that was missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Fields are assigned once, so a binding stays tied to the one view hierarchy it was built from.
 * Inflating again gives a new binding with new views.
 */
public final class StorageListBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Filled from R.id.fab, not from an id named addButton.
     */
    @NonNull
    public final FloatingActionButton addButton;

    @NonNull
    public final TextView quantity;

    @NonNull
    public final LinearLayout quantityContainer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView recyclerViewEmptyText;

    /**
     * This is the platform android.widget.SearchView, so the layout element with this id must be
     * that class or a subclass.
     */
    @NonNull
    public final SearchView searchView;

    /**
     * Only bind reaches this, with each view already confirmed non-null. The arguments are
     * positional, and quantity and recyclerViewEmptyText are both TextViews, so swapping them
     * would compile.
     */
    private StorageListBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FloatingActionButton addButton, @NonNull TextView quantity,
            @NonNull LinearLayout quantityContainer, @NonNull RecyclerView recyclerView,
            @NonNull TextView recyclerViewEmptyText, @NonNull SearchView searchView) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.quantity = quantity;
        this.quantityContainer = quantityContainer;
        this.recyclerView = recyclerView;
        this.recyclerViewEmptyText = recyclerViewEmptyText;
        this.searchView = searchView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StorageListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so it returns this layout's root and the parent
        // only supplies layout params. When attachToParent is true, parent must be non-null for
        // addView.
        View root = inflater.inflate(R.layout.fragment_storage_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StorageListBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing child view for the error message.
        int id;
        missingId: {
            // id is updated before every lookup, so a break leaves it holding the failing id.
            // Later lookups are skipped.
            id = R.id.fab;
            FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.quantity;
            TextView quantity = ViewBindings.findChildViewById(rootView, id);
            if (quantity == null) {
                break missingId;
            }

            id = R.id.quantityContainer;
            LinearLayout quantityContainer = ViewBindings.findChildViewById(rootView, id);
            if (quantityContainer == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.recyclerViewEmptyText;
            TextView recyclerViewEmptyText = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewEmptyText == null) {
                break missingId;
            }

            id = R.id.searchView;
            SearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            // The cast requires the root to be a CoordinatorLayout; any other root type throws
            // ClassCastException here, after every child has been found.
            return new StorageListBinding((CoordinatorLayout) rootView, addButton, quantity, quantityContainer, recyclerView, recyclerViewEmptyText, searchView);
        }
        // For example, if recyclerView is absent, the three lookups before it succeed, the fourth
        // breaks, and the message ends in ":id/recyclerView".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
