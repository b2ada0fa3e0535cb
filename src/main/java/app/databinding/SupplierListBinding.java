/*
 * Binds the fragment_supplier_list layout, whose CoordinatorLayout root holds a RecyclerView, a
 * SearchView, a FloatingActionButton and two TextViews, one of them inside a LinearLayout. inflate
 * creates the tree and hands it to bind. bind requires all six views and throws, naming the first
 * missing id, when any of them is absent.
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

public final class SupplierListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView emptyList;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView quantity;

  @NonNull
  public final LinearLayout quantityContainer;

  /**
   * This is the framework android.widget.SearchView, not the AppCompat one, so calling code must
   * use the framework API.
   */
  @NonNull
  public final SearchView searchView;

  private SupplierListBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView emptyList,
      @NonNull FloatingActionButton fab, @NonNull RecyclerView list, @NonNull TextView quantity,
      @NonNull LinearLayout quantityContainer, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.emptyList = emptyList;
    this.fab = fab;
    this.list = list;
    this.quantity = quantity;
    this.quantityContainer = quantityContainer;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupplierListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's root is returned; parent only shapes its layout
    // params, and attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_supplier_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupplierListBinding bind(@NonNull View rootView) {
    // Any required view that is missing ends up in the exception after this block.
    int id;
    // Lookups run from emptyList to searchView; if list and searchView are both absent, only list
    // is named, because the block is left at the first failure.
    missingId: {
      id = R.id.emptyList;
      TextView emptyList = ViewBindings.findChildViewById(rootView, id);
      if (emptyList == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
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

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated root is not a CoordinatorLayout,
      // even after every child was found.
      return new SupplierListBinding((CoordinatorLayout) rootView, emptyList, fab, list, quantity,
          quantityContainer, searchView);
    }
    // getResourceName yields package:type/entry, so a missing fab gives a message ending in
    // id/fab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
