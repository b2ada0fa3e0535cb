/*
 * Inflates the activity_offer_list layout under a CoordinatorLayout root and keeps seven required
 * children: a FloatingActionButton, the offerQuantity text with quantityContainer, a RecyclerView,
 * a second TextView named recyclerViewEmpty, a SearchView and a Toolbar. Both inflate overloads
 * route to bind, which checks the ids in declaration order and either builds the holder or throws
 * with the resource name of the first missing id.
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

public final class OfferListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView offerQuantity;

  @NonNull
  public final LinearLayout quantityContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView recyclerViewEmpty;

  /**
   * This is the platform android.widget.SearchView, not the AndroidX one, so the layout must use
   * the same class for the lookup's cast to succeed.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  private OfferListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull TextView offerQuantity,
      @NonNull LinearLayout quantityContainer, @NonNull RecyclerView recyclerView,
      @NonNull TextView recyclerViewEmpty, @NonNull SearchView searchView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fab = fab;
    this.offerQuantity = offerQuantity;
    this.quantityContainer = quantityContainer;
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
  public static OfferListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is detached and lacks parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfferListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent is passed only to build layout params; with attachToRoot false the call returns the
    // root itself, which is what bind needs. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_offer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfferListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // Example: if fab and offerQuantity resolve but quantityContainer does not, id holds
    // R.id.quantityContainer at the break and the remaining four lookups never run.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.offerQuantity;
      TextView offerQuantity = ViewBindings.findChildViewById(rootView, id);
      if (offerQuantity == null) {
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

      id = R.id.recyclerViewEmpty;
      TextView recyclerViewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewEmpty == null) {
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

      // The CoordinatorLayout cast comes after all lookups, so a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new OfferListBinding((CoordinatorLayout) rootView, fab, offerQuantity, quantityContainer,
          recyclerView, recyclerViewEmpty, searchView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
