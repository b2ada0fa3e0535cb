/*
 * Binds the order list screen, whose root is a CoordinatorLayout. It exposes the floating action
 * button, the search box, the list, the empty-list text, the quantity text with its container, and
 * the toolbar. The inflate overloads inflate without attaching, optionally add the root to the
 * parent, and hand it to bind. bind resolves seven ids in order and either returns the binding or
 * throws a NullPointerException naming the first one missing. Every field is set once and points
 * into that single tree.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityOrderListBinding implements ViewBinding {
  /**
   * The CoordinatorLayout passed to bind; getRoot returns it with that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Found by the id order_list_quantity_container, which differs from this field's name. A renamed
   * id therefore means changing the lookup in bind, not this field.
   */
  @NonNull
  public final LinearLayout orderQuantityContainer;

  @NonNull
  public final TextView orderQuantity;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A separate TextView from recyclerView. The binding shows or hides neither, so switching
   * between the list and this text is left to the caller.
   */
  @NonNull
  public final TextView recyclerViewEmpty;

  /**
   * This is the framework android.widget.SearchView, so the layout's view must be that class for
   * the cast in bind to succeed.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityOrderListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull LinearLayout orderQuantityContainer,
      @NonNull TextView orderQuantity, @NonNull RecyclerView recyclerView,
      @NonNull TextView recyclerViewEmpty, @NonNull SearchView searchView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fab = fab;
    this.orderQuantityContainer = orderQuantityContainer;
    this.orderQuantity = orderQuantity;
    this.recyclerView = recyclerView;
    this.recyclerViewEmpty = recyclerViewEmpty;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root instead of the parent. The optional
    // addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_order_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderListBinding bind(@NonNull View rootView) {
    // Leaving the block means a required view is missing; id then holds its resource id.
    int id;
    missingId: {
      // Lookup order decides which id is reported: with fab missing, the message names fab even if
      // later views are missing too.
      id = ch.huber.storagemanager.R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // This resource id is snake_case while the neighbouring ids are camelCase. The field still
      // takes the name orderQuantityContainer.
      id = ch.huber.storagemanager.R.id.order_list_quantity_container;
      LinearLayout orderQuantityContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (orderQuantityContainer == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.orderQuantity;
      TextView orderQuantity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (orderQuantity == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.recyclerViewEmpty;
      TextView recyclerViewEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewEmpty == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.searchView;
      SearchView searchView = (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when bind gets a view that is not a
      // CoordinatorLayout, even after every child was found.
      return new ActivityOrderListBinding((CoordinatorLayout) rootView, fab, orderQuantityContainer,
          orderQuantity, recyclerView, recyclerViewEmpty, searchView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
