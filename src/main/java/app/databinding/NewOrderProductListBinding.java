/*
 * Binds the views of the activity_new_order_product_list layout to typed fields, so callers can
 * reach the add button, the list, its empty-state text and the totals rows without calling
 * findViewById. A caller either calls inflate, which hands the new root to bind, or passes an
 * already inflated root straight to bind. bind looks up eleven child views by ID and throws
 * NullPointerException naming the first one it cannot find. If all eleven are found, it stores
 * them in a new instance, all non-null, and getRoot returns the RelativeLayout root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

public final class NewOrderProductListBinding implements ViewBinding {
  /**
   * Top view of the inflated layout. bind casts the root it receives to RelativeLayout, so a
   * layout with any other root type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView recyclerViewEmptyText;

  @NonNull
  public final LinearLayout totals;

  @NonNull
  public final TextView totalsDelivery;

  @NonNull
  public final LinearLayout totalsDeliveryWrapper;

  @NonNull
  public final TextView totalsSubtotal;

  @NonNull
  public final TextView totalsTax;

  @NonNull
  public final TextView totalsTaxLabel;

  @NonNull
  public final LinearLayout totalsTaxWrapper;

  @NonNull
  public final TextView totalsTotal;

  /**
   * Private, so instances come only from bind, which has already checked every child argument
   * against null.
   */
  private NewOrderProductListBinding(@NonNull RelativeLayout rootView, @NonNull Button addButton,
      @NonNull RecyclerView recyclerView, @NonNull TextView recyclerViewEmptyText,
      @NonNull LinearLayout totals, @NonNull TextView totalsDelivery,
      @NonNull LinearLayout totalsDeliveryWrapper, @NonNull TextView totalsSubtotal,
      @NonNull TextView totalsTax, @NonNull TextView totalsTaxLabel,
      @NonNull LinearLayout totalsTaxWrapper, @NonNull TextView totalsTotal) {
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
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewOrderProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters are built for it, but attachment is
    // always false here. With false the inflater returns the layout's own root rather than the
    // parent, and bind needs that root.
    View root = inflater.inflate(R.layout.activity_new_order_product_list, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewOrderProductListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Labelled block: a failed lookup breaks out to the throw below it, and id still holds the ID
    // that was being searched for. Reaching the return means every lookup succeeded.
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

      // Example: if addButton and recyclerView are found but this lookup returns null, the break
      // leaves id at R.id.recyclerViewEmptyText, and the exception message names that resource.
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

      // The cast assumes the layout's root is a RelativeLayout. The lookups above search only
      // rootView's children and never check the root's own type.
      return new NewOrderProductListBinding((RelativeLayout) rootView, addButton, recyclerView,
          recyclerViewEmptyText, totals, totalsDelivery, totalsDeliveryWrapper, totalsSubtotal,
          totalsTax, totalsTaxLabel, totalsTaxWrapper, totalsTotal);
    }
    // getResourceName turns the numeric ID into its full resource name, so the exception text
    // identifies the absent view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
