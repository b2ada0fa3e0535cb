/*
 * Binds the activity_transaction_list layout: a CoordinatorLayout root with a toolbar, a search
 * view, a RecyclerView and its empty-state text, and a quantity display. It also holds four
 * FloatingActionButtons, three of them with their own container and label, making sixteen required
 * children. inflate creates the layout, and bind resolves every child once by ID, so a built
 * instance never holds a null field. The constructor is private, so inflate and bind are the only
 * ways to get an instance.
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

public final class TransactionListBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot as a CoordinatorLayout.
   */
  private final CoordinatorLayout rootView;

  /**
   * fab, fabArrival, fabInventory and fabOutgoing are four distinct views under distinct IDs. Each
   * of the last three has its own container and label fields.
   */
  public final FloatingActionButton fab;

  public final LinearLayout fabAddArrivalContainer;

  public final TextView fabAddArrivalLabel;

  public final LinearLayout fabAddInventoryContainer;

  public final TextView fabAddInventoryLabel;

  public final LinearLayout fabAddOutgoingContainer;

  public final TextView fabAddOutgoingLabel;

  public final FloatingActionButton fabArrival;

  public final FloatingActionButton fabInventory;

  public final FloatingActionButton fabOutgoing;

  public final TextView quantity;

  public final LinearLayout quantityContainer;

  public final RecyclerView recyclerView;

  public final TextView recyclerViewEmptyText;

  public final SearchView searchView;

  public final Toolbar toolbar;

  private TransactionListBinding(CoordinatorLayout rootView,
      FloatingActionButton fab, LinearLayout fabAddArrivalContainer,
      TextView fabAddArrivalLabel, LinearLayout fabAddInventoryContainer,
      TextView fabAddInventoryLabel, LinearLayout fabAddOutgoingContainer,
      TextView fabAddOutgoingLabel, FloatingActionButton fabArrival,
      FloatingActionButton fabInventory, FloatingActionButton fabOutgoing,
      TextView quantity, LinearLayout quantityContainer,
      RecyclerView recyclerView, TextView recyclerViewEmptyText,
      SearchView searchView, Toolbar toolbar) {
    this.rootView = rootView;
    this.fab = fab;
    this.fabAddArrivalContainer = fabAddArrivalContainer;
    this.fabAddArrivalLabel = fabAddArrivalLabel;
    this.fabAddInventoryContainer = fabAddInventoryContainer;
    this.fabAddInventoryLabel = fabAddInventoryLabel;
    this.fabAddOutgoingContainer = fabAddOutgoingContainer;
    this.fabAddOutgoingLabel = fabAddOutgoingLabel;
    this.fabArrival = fabArrival;
    this.fabInventory = fabInventory;
    this.fabOutgoing = fabOutgoing;
    this.quantity = quantity;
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
   * Passes a null parent and false, so no layout params are generated from a parent and no attach
   * happens.
   */
  public static TransactionListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TransactionListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, which keeps the returned view as the layout root for bind. The
    // manual addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_transaction_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TransactionListBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its ID.
    int id;
    // Lookups follow the alphabetical order of the ID names, from fab to toolbar. So when several
    // children are missing, the error names the earliest, for example fabArrival before
    // searchView.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fabAddArrivalContainer;
      LinearLayout fabAddArrivalContainer = ViewBindings.findChildViewById(rootView, id);
      if (fabAddArrivalContainer == null) {
        break missingId;
      }

      id = R.id.fabAddArrivalLabel;
      TextView fabAddArrivalLabel = ViewBindings.findChildViewById(rootView, id);
      if (fabAddArrivalLabel == null) {
        break missingId;
      }

      id = R.id.fabAddInventoryContainer;
      LinearLayout fabAddInventoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (fabAddInventoryContainer == null) {
        break missingId;
      }

      id = R.id.fabAddInventoryLabel;
      TextView fabAddInventoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (fabAddInventoryLabel == null) {
        break missingId;
      }

      id = R.id.fabAddOutgoingContainer;
      LinearLayout fabAddOutgoingContainer = ViewBindings.findChildViewById(rootView, id);
      if (fabAddOutgoingContainer == null) {
        break missingId;
      }

      id = R.id.fabAddOutgoingLabel;
      TextView fabAddOutgoingLabel = ViewBindings.findChildViewById(rootView, id);
      if (fabAddOutgoingLabel == null) {
        break missingId;
      }

      id = R.id.fabArrival;
      FloatingActionButton fabArrival = ViewBindings.findChildViewById(rootView, id);
      if (fabArrival == null) {
        break missingId;
      }

      id = R.id.fabInventory;
      FloatingActionButton fabInventory = ViewBindings.findChildViewById(rootView, id);
      if (fabInventory == null) {
        break missingId;
      }

      id = R.id.fabOutgoing;
      FloatingActionButton fabOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (fabOutgoing == null) {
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

      // recyclerView and recyclerViewEmptyText are both required, so the empty-state text must
      // exist in the layout even when the list has items.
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
      // This SearchView is the framework android.widget class, not the AppCompat one. The generic
      // lookup casts at this assignment, so a different SearchView class under this ID throws
      // ClassCastException.
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This Toolbar, by contrast, is the AppCompat class, so the layout must use it or a
      // subclass.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast runs last, after all sixteen lookups. A root that is not a CoordinatorLayout
      // throws ClassCastException rather than the missing-view error.
      return new TransactionListBinding((CoordinatorLayout) rootView, fab, fabAddArrivalContainer,
          fabAddArrivalLabel, fabAddInventoryContainer, fabAddInventoryLabel,
          fabAddOutgoingContainer, fabAddOutgoingLabel, fabArrival, fabInventory, fabOutgoing,
          quantity, quantityContainer, recyclerView, recyclerViewEmptyText, searchView, toolbar);
    }
    // id still holds the ID whose lookup broke out, and getResourceName gives its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
