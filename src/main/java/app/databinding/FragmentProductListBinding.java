/*
 * Binds the views of the fragment_product_list layout to typed final fields, so callers reach them
 * without repeating id lookups. inflate builds the layout and hands its root to bind. bind looks
 * up each of the seven required child ids in a fixed order. If one is absent, bind stops there and
 * throws with that id's resource name; otherwise it passes every view to the private constructor.
 * getRoot returns the CoordinatorLayout that bind cast the root to, so the layout's top element
 * must be of that class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, so every public field is non-null once a binding has been
 * returned.
 */
public final class FragmentProductListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Spinner categorySpinner;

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

  @NonNull
  public final SearchView searchView;

  private FragmentProductListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Spinner categorySpinner, @NonNull FloatingActionButton fab,
      @NonNull TextView quantity, @NonNull LinearLayout quantityContainer,
      @NonNull RecyclerView recyclerView, @NonNull TextView recyclerViewEmptyText,
      @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.categorySpinner = categorySpinner;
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

  @NonNull
  public static FragmentProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root the parent's layout params. Passing false
    // keeps inflate returning the new root rather than the parent, so bind receives the layout's
    // own root. Attaching is then done by addView, which requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductListBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this block to the throw below, and the return at its end
    // means the throw runs only on a miss. If fab and quantity are both absent, id still holds
    // R.id.fab when the break runs, so the message names fab.
    missingId: {
      id = R.id.categorySpinner;
      Spinner categorySpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (categorySpinner == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextView quantity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.quantityContainer;
      LinearLayout quantityContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (quantityContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerViewEmptyText;
      TextView recyclerViewEmptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewEmptyText == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's top element is not a
      // CoordinatorLayout.
      return new FragmentProductListBinding((CoordinatorLayout) rootView, categorySpinner, fab,
          quantity, quantityContainer, recyclerView, recyclerViewEmptyText, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
