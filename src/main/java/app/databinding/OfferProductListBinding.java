/*
 * Binds the activity_offer_product_list layout: a RelativeLayout root holding a RecyclerView, an
 * empty-state text, and a totals block of subtotal, delivery, tax and total texts, with their
 * wrapper layouts and a tax label. inflate creates the views, and bind resolves all ten children
 * in a fixed order, so either every field is non-null or no instance is built. The private
 * rootView is reachable only through getRoot, whose return type is narrowed to RelativeLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

public final class OfferProductListBinding implements ViewBinding {
  private final RelativeLayout rootView;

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

  private OfferProductListBinding(RelativeLayout rootView,
      RecyclerView recyclerView, TextView recyclerViewEmptyText,
      LinearLayout totals, TextView totalsDelivery,
      LinearLayout totalsDeliveryWrapper, TextView totalsSubtotal,
      TextView totalsTax, TextView totalsTaxLabel,
      LinearLayout totalsTaxWrapper, TextView totalsTotal) {
    this.rootView = rootView;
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

  /**
   * This is a covariant override: ViewBinding declares getRoot as returning View, and narrowing it
   * lets callers use RelativeLayout methods without a cast.
   */
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static OfferProductListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes inflate return the layout root, which bind needs. With a
    // non-null parent, the parent's layout params are still applied before the manual addView.
    View root = inflater.inflate(R.layout.activity_offer_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OfferProductListBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its ID.
    int id;
    missingId: {
      id = R.id.recyclerView;
      // Lookups stop at the first null. So when several IDs are missing and recyclerView is among
      // them, only its ID is reported, and the next missing one surfaces once it is fixed.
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

      // This is reached only when all ten lookups succeeded. The root cast throws
      // ClassCastException if the layout root is not a RelativeLayout.
      return new OfferProductListBinding((RelativeLayout) rootView, recyclerView,
          recyclerViewEmptyText, totals, totalsDelivery, totalsDeliveryWrapper, totalsSubtotal,
          totalsTax, totalsTaxLabel, totalsTaxWrapper, totalsTotal);
    }
    // id still holds the ID of the lookup that broke out, for example R.id.totalsTax when that
    // text is absent, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
