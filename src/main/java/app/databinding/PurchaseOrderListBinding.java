/*
 * Gives typed access to the views of the activity_purchaseorder_list layout: a CoordinatorLayout
 * root with a floating action button, a toolbar, a search field, a RecyclerView with its
 * empty-list text, and a quantity text inside a container. Both inflate overloads end in bind.
 * bind checks the seven children by id in a fixed order and constructs the binding only when all
 * exist; otherwise it throws with the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class PurchaseOrderListBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final FloatingActionButton fab;

  public final TextView purchaseorderQuantity;

  public final LinearLayout quantityContainer;

  public final RecyclerView recyclerView;

  public final TextView recyclerViewEmptyText;

  /**
   * The framework android.widget.SearchView; bind throws ClassCastException if the layout places a
   * different SearchView class under this id.
   */
  public final SearchView searchView;

  public final Toolbar toolbar;

  private PurchaseOrderListBinding(CoordinatorLayout rootView,
      FloatingActionButton fab, TextView purchaseorderQuantity,
      LinearLayout quantityContainer, RecyclerView recyclerView,
      TextView recyclerViewEmptyText, SearchView searchView,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.fab = fab;
    this.purchaseorderQuantity = purchaseorderQuantity;
    this.quantityContainer = quantityContainer;
    this.recyclerView = recyclerView;
    this.recyclerViewEmptyText = recyclerViewEmptyText;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and false, the only combination in which a null parent is
   * accepted.
   */
  public static PurchaseOrderListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating unattached lets parent supply layout parameters, while the explicit addView below
   * controls attachment.
   */
  public static PurchaseOrderListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_purchaseorder_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PurchaseOrderListBinding bind(View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    // id is updated before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.purchaseorderQuantity;
      TextView purchaseorderQuantity = ViewBindings.findChildViewById(rootView, id);
      if (purchaseorderQuantity == null) {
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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast requires the root to be a
      // CoordinatorLayout.
      return new PurchaseOrderListBinding((CoordinatorLayout) rootView, fab, purchaseorderQuantity,
          quantityContainer, recyclerView, recyclerViewEmptyText, searchView, toolbar);
    }
    // getResourceName yields the full name for the message, for example one ending in
    // id/purchaseorderQuantity.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first miss is reported: with fab and toolbar both absent, the message names fab.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
