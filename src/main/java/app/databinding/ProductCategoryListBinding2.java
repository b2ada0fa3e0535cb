/*
 * Gives typed access to the views of the fragment_productcategory_list layout, whose root is a
 * CoordinatorLayout holding a floating action button, a quantity text inside a container, a
 * RecyclerView with its empty-list text, and a search field. inflate builds the tree and passes it
 * to bind. bind checks the six children by id in order and builds the binding only when all are
 * present; otherwise it throws, naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ProductCategoryListBinding2 implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final FloatingActionButton fab;

  public final TextView quantity;

  public final LinearLayout quantityContainer;

  public final RecyclerView recyclerView;

  public final TextView recyclerViewEmptyText;

  /**
   * This is the framework android.widget.SearchView; a layout using another SearchView class under
   * this id makes bind throw ClassCastException.
   */
  public final SearchView searchView;

  private ProductCategoryListBinding2(CoordinatorLayout rootView,
      FloatingActionButton fab, TextView quantity,
      LinearLayout quantityContainer, RecyclerView recyclerView,
      TextView recyclerViewEmptyText, SearchView searchView) {
    this.rootView = rootView;
    this.fab = fab;
    this.quantity = quantity;
    this.quantityContainer = quantityContainer;
    this.recyclerView = recyclerView;
    this.recyclerViewEmptyText = recyclerViewEmptyText;
    this.searchView = searchView;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached so that parent only supplies layout parameters, then attaches by hand when
   * asked; parent must be non-null if attachToParent is true.
   */
  public static ProductCategoryListBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_productcategory_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProductCategoryListBinding2 bind(View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    // id is set before each lookup, so a break leaves it pointing at the missing view.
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

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Reached only when all six views exist; the root must be a CoordinatorLayout for this cast
      // to succeed.
      return new ProductCategoryListBinding2((CoordinatorLayout) rootView, fab, quantity,
          quantityContainer, recyclerView, recyclerViewEmptyText, searchView);
    }
    // The resource name makes the message readable; for example, a missing search field yields a
    // name ending in id/searchView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
