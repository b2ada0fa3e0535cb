/*
 * Binds a card root with three required LinearLayout children found by ID, and exposes the root a
 * second time as rootCard. There is no inflate method, so callers pass a root inflated elsewhere.
 * bind returns a complete instance or throws, naming the first absent child.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

public final class OrderEntriesBinding implements ViewBinding {
  private final MaterialCardView rootView;

  public final LinearLayout entryOffers;

  public final LinearLayout entryOrders;

  public final LinearLayout entryPurchaseOrders;

  public final MaterialCardView rootCard;

  private OrderEntriesBinding(MaterialCardView rootView,
      LinearLayout entryOffers, LinearLayout entryOrders,
      LinearLayout entryPurchaseOrders, MaterialCardView rootCard) {
    this.rootView = rootView;
    this.entryOffers = entryOffers;
    this.entryOrders = entryOrders;
    this.entryPurchaseOrders = entryPurchaseOrders;
    this.rootCard = rootCard;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static OrderEntriesBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its ID.
    int id;
    missingId: {
      id = R.id.entryOffers;
      LinearLayout entryOffers = ViewBindings.findChildViewById(rootView, id);
      if (entryOffers == null) {
        break missingId;
      }

      id = R.id.entryOrders;
      LinearLayout entryOrders = ViewBindings.findChildViewById(rootView, id);
      if (entryOrders == null) {
        break missingId;
      }

      id = R.id.entryPurchaseOrders;
      LinearLayout entryPurchaseOrders = ViewBindings.findChildViewById(rootView, id);
      if (entryPurchaseOrders == null) {
        break missingId;
      }

      // rootCard is the root view itself, taken by cast rather than child lookup, so it aliases
      // getRoot(). Because the cast comes after the lookups, a missing child is reported before
      // any ClassCastException from a root that is not a card.
      MaterialCardView rootCard = (MaterialCardView) rootView;

      return new OrderEntriesBinding((MaterialCardView) rootView, entryOffers, entryOrders,
          entryPurchaseOrders, rootCard);
    }
    // For example, with entryOrders absent, id here is R.id.entryOrders, and its name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
