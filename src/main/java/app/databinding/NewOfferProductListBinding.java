/*
 * Gives typed access to the views of the activity_new_offer_product_list layout: an add button, a
 * RecyclerView with its empty-list text, and a totals block of delivery, subtotal, tax and total
 * text views with their wrappers. Callers either use inflate, which builds the tree and passes it
 * to bind, or call bind on a tree they already hold. bind looks up all eleven children by id in a
 * fixed order and constructs the binding only when every one is found; otherwise it throws, naming
 * the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

/**
 * The constructor is private, so instances come only from bind, and every public field therefore
 * refers to a view that bind found under the root.
 */
public final class NewOfferProductListBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final Button addButton;

  public final RecyclerView recyclerView;

  public final TextView recyclerViewEmptyText;

  public final LinearLayout totals;

  public final TextView totalsDelivery;

  public final LinearLayout totalsDeliveryWrapper;

  public final TextView totalsSubtotal;

  public final TextView totalsTax;

  public final TextView totalsTaxLabel;

  public final LinearLayout totalsTaxWrapper;

  public final TextView totalsTotal;

  private NewOfferProductListBinding(RelativeLayout rootView, Button addButton,
      RecyclerView recyclerView, TextView recyclerViewEmptyText,
      LinearLayout totals, TextView totalsDelivery,
      LinearLayout totalsDeliveryWrapper, TextView totalsSubtotal,
      TextView totalsTax, TextView totalsTaxLabel,
      LinearLayout totalsTaxWrapper, TextView totalsTotal) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.recyclerView = recyclerView;
    this.recyclerViewEmptyText = recyclerViewEmptyText;
    this.totals = totals;
    this.totalsDelivery = totalsDelivery;
    this.totalsDeliveryWrapper = totalsDeliveryWrapper;
    this.totalsSubtotal = totalsSubtotal;
    this.totalsTax = totalsTax;
    this.totalsTaxLabel = totalsTaxLabel;
    this.totalsTaxWrapper = totalsTaxWrapper;
    this.totalsTotal = totalsTotal;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passing parent to the inflater with attach false lets it build the root's layout parameters
   * from parent, while the explicit addView below decides attachment; parent must be non-null when
   * attachToParent is true, or that call throws NullPointerException.
   */
  public static NewOfferProductListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_new_offer_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so if a child is missing, the root is already added to
    // parent when the exception leaves this method.
    return bind(root);
  }

  public static NewOfferProductListBinding bind(View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    // id is assigned before each lookup, so after a break it still holds the id that was not
    // found, which the code after the block reports.
    missingId: {
      id = R.id.addButton;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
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

      id = R.id.totals;
      LinearLayout totals = ViewBindings.findChildViewById(rootView, id);
      if (totals == null) {
        break missingId;
      }

      id = R.id.totalsDelivery;
      TextView totalsDelivery = ViewBindings.findChildViewById(rootView, id);
      if (totalsDelivery == null) {
        break missingId;
      }

      id = R.id.totalsDeliveryWrapper;
      LinearLayout totalsDeliveryWrapper = ViewBindings.findChildViewById(rootView, id);
      if (totalsDeliveryWrapper == null) {
        break missingId;
      }

      id = R.id.totalsSubtotal;
      TextView totalsSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (totalsSubtotal == null) {
        break missingId;
      }

      id = R.id.totalsTax;
      TextView totalsTax = ViewBindings.findChildViewById(rootView, id);
      if (totalsTax == null) {
        break missingId;
      }

      id = R.id.totalsTaxLabel;
      TextView totalsTaxLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalsTaxLabel == null) {
        break missingId;
      }

      id = R.id.totalsTaxWrapper;
      LinearLayout totalsTaxWrapper = ViewBindings.findChildViewById(rootView, id);
      if (totalsTaxWrapper == null) {
        break missingId;
      }

      id = R.id.totalsTotal;
      TextView totalsTotal = ViewBindings.findChildViewById(rootView, id);
      if (totalsTotal == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast throws ClassCastException if the passed
      // view is not a RelativeLayout.
      return new NewOfferProductListBinding((RelativeLayout) rootView, addButton, recyclerView,
          recyclerViewEmptyText, totals, totalsDelivery, totalsDeliveryWrapper, totalsSubtotal,
          totalsTax, totalsTaxLabel, totalsTaxWrapper, totalsTotal);
    }
    // getResourceName turns the numeric id into its full resource name, e.g. one ending in
    // id/totalsTax, so the message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first miss in lookup order is reported: with totals and totalsTotal both absent,
    // the message names totals.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
