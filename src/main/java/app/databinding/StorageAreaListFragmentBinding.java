/*
 * Binds the fragment_storagearea_list layout, which has a CoordinatorLayout root, to typed fields:
 * a floating action button, a quantity text and its container, a RecyclerView with its empty-state
 * text, and a SearchView. inflate inflates the layout without letting the inflater attach it,
 * optionally adds it to the parent itself, and passes the root to bind. bind finds the six
 * children by ID and stops at the first absent one with a NullPointerException that names it. Once
 * bind returns, every field holds a non-null view.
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

public final class StorageAreaListFragmentBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, returned by getRoot. bind casts the root it is given to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView quantity;

  @NonNull
  public final LinearLayout quantityContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView recyclerViewEmptyText;

  /**
   * This is the framework android.widget.SearchView, not the appcompat one. The view with this ID
   * must be of that class, or the typed assignment in bind fails.
   */
  @NonNull
  public final SearchView searchView;

  private StorageAreaListFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull TextView quantity,
      @NonNull LinearLayout quantityContainer, @NonNull RecyclerView recyclerView,
      @NonNull TextView recyclerViewEmptyText, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.fab = fab;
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

  /**
   * The caller chooses the parent, which may be null, and the attach flag. A non-null parent lets
   * the root's layout parameters be built for it even when the root is not attached.
   */
  @NonNull
  public static StorageAreaListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_storagearea_list, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, and parent must then be non-null or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StorageAreaListFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Labelled block: a null lookup breaks to the throw below, and id still names the view being
    // searched for.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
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

      // Checked last, so if it and an earlier view are both absent, the exception names the
      // earlier one.
      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CoordinatorLayout, otherwise
      // ClassCastException is thrown.
      return new StorageAreaListFragmentBinding((CoordinatorLayout) rootView, fab, quantity,
          quantityContainer, recyclerView, recyclerViewEmptyText, searchView);
    }
    // Converts the numeric ID into its resource name, so the message shows a readable name rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
