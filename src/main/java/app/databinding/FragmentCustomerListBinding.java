/*
 * Binds a customer list screen on a coordinator layout. It holds a recycler list, a text view for
 * the empty case, a floating button, a search view, and a quantity text together with its
 * container row. Only the three-argument inflate exists, and it delegates to bind. bind resolves
 * the six ids in a fixed order and throws naming the first missing one.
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

public final class FragmentCustomerListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView emptyList;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView list;

  /**
   * The quantity text and its container are separate references; hiding the container through this
   * binding does not touch the text field itself.
   */
  @NonNull
  public final TextView quantity;

  @NonNull
  public final LinearLayout quantityContainer;

  /**
   * Typed as the framework android.widget.SearchView, so the layout must use that class. The
   * AppCompat SearchView does not extend it and would fail the assignment in bind.
   */
  @NonNull
  public final SearchView searchView;

  private FragmentCustomerListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView emptyList, @NonNull FloatingActionButton fab, @NonNull RecyclerView list,
      @NonNull TextView quantity, @NonNull LinearLayout quantityContainer,
      @NonNull SearchView searchView) {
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

  /**
   * No single-argument overload here; callers always supply a parent, which may be null only when
   * attachToParent is false.
   */
  @NonNull
  public static FragmentCustomerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the return is the layout's own root for bind, not the parent.
    View root = inflater.inflate(R.layout.fragment_customer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerListBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // id is set before every lookup, so a break leaves it naming the missing view; the first gap
    // in this order is the one reported.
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

      // The root must be a CoordinatorLayout, or this cast fails after all six lookups have
      // passed.
      return new FragmentCustomerListBinding((CoordinatorLayout) rootView, emptyList, fab, list,
          quantity, quantityContainer, searchView);
    }
    // Converts the id to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
