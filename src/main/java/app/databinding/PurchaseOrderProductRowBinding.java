/*
 * Gives typed access to the views of one row of the activity_purchaseorder_product_list_row
 * layout, with a RelativeLayout as the root. Several values come as a value TextView, a label
 * TextView and a RelativeLayout wrapper: price, discount, subtotal and tax. totalPrice comes with
 * a wrapper only, and bookings sits in a MaterialCardView. inflate builds the row and hands the
 * root to bind. bind looks up each view in a fixed order and creates the object only when all of
 * them are present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ViewBinding, so getRoot gives the row's root to code that only knows the interface.
 */
public final class PurchaseOrderProductRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView articleNr;

  @NonNull
  public final TextView bookings;

  @NonNull
  public final TextView bookingsLabel;

  @NonNull
  public final MaterialCardView bookingsWrapper;

  @NonNull
  public final TextView color;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView discountLabel;

  /**
   * A RelativeLayout found by id below the root, separate from the RelativeLayout root itself.
   */
  @NonNull
  public final RelativeLayout discountWrapper;

  @NonNull
  public final TextView eanCode;

  @NonNull
  public final TextView note;

  /**
   * Typed with CircleImageView from the de.hdodenhof library. The layout must use that class under
   * this id, or the assignment in bind fails.
   */
  @NonNull
  public final CircleImageView picture;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView priceLabel;

  @NonNull
  public final RelativeLayout priceWrapper;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView storageArea;

  @NonNull
  public final TextView subtotal;

  @NonNull
  public final TextView subtotalLabel;

  @NonNull
  public final RelativeLayout subtotalWrapper;

  @NonNull
  public final TextView tax;

  @NonNull
  public final TextView taxLabel;

  @NonNull
  public final RelativeLayout taxWrapper;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView totalPrice;

  @NonNull
  public final RelativeLayout totalPriceWrapper;

  /**
   * Only bind calls this, and only after every lookup succeeded. Most parameters are TextView, so
   * a swapped argument in the call from bind would compile and silently bind the wrong view.
   */
  private PurchaseOrderProductRowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView articleNr, @NonNull TextView bookings, @NonNull TextView bookingsLabel,
      @NonNull MaterialCardView bookingsWrapper, @NonNull TextView color,
      @NonNull TextView description, @NonNull TextView discount, @NonNull TextView discountLabel,
      @NonNull RelativeLayout discountWrapper, @NonNull TextView eanCode, @NonNull TextView note,
      @NonNull CircleImageView picture, @NonNull TextView price, @NonNull TextView priceLabel,
      @NonNull RelativeLayout priceWrapper, @NonNull TextView size, @NonNull TextView storageArea,
      @NonNull TextView subtotal, @NonNull TextView subtotalLabel,
      @NonNull RelativeLayout subtotalWrapper, @NonNull TextView tax, @NonNull TextView taxLabel,
      @NonNull RelativeLayout taxWrapper, @NonNull TextView title, @NonNull TextView totalPrice,
      @NonNull RelativeLayout totalPriceWrapper) {
    this.rootView = rootView;
    this.articleNr = articleNr;
    this.bookings = bookings;
    this.bookingsLabel = bookingsLabel;
    this.bookingsWrapper = bookingsWrapper;
    this.color = color;
    this.description = description;
    this.discount = discount;
    this.discountLabel = discountLabel;
    this.discountWrapper = discountWrapper;
    this.eanCode = eanCode;
    this.note = note;
    this.picture = picture;
    this.price = price;
    this.priceLabel = priceLabel;
    this.priceWrapper = priceWrapper;
    this.size = size;
    this.storageArea = storageArea;
    this.subtotal = subtotal;
    this.subtotalLabel = subtotalLabel;
    this.subtotalWrapper = subtotalWrapper;
    this.tax = tax;
    this.taxLabel = taxLabel;
    this.taxWrapper = taxWrapper;
    this.title = title;
    this.totalPrice = totalPrice;
    this.totalPriceWrapper = totalPriceWrapper;
  }

  /**
   * Returns the root as a RelativeLayout, narrower than the View required by ViewBinding.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a parent with attachToParent false lets the parent's layout params apply to the row
   * without adding it. attachToParent true requires a non-null parent.
   */
  @NonNull
  public static PurchaseOrderProductRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the row's own root, which bind needs, rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_purchaseorder_product_list_row, parent, false);
    // A null parent here makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws if the inflated layout lacks any of the expected ids.
    return bind(root);
  }

  @NonNull
  public static PurchaseOrderProductRowBinding bind(@NonNull View rootView) {
    // Survives the labeled block so that the error path can name the last id tried.
    int id;
    // Every null check breaks out of this block to the error path; only a complete set of views
    // reaches the return.
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if both note and tax
      // are absent, note is reported, because it is looked up earlier.
      id = R.id.articleNr;
      TextView articleNr = ViewBindings.findChildViewById(rootView, id);
      if (articleNr == null) {
        break missingId;
      }

      id = R.id.bookings;
      TextView bookings = ViewBindings.findChildViewById(rootView, id);
      if (bookings == null) {
        break missingId;
      }

      id = R.id.bookingsLabel;
      TextView bookingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (bookingsLabel == null) {
        break missingId;
      }

      id = R.id.bookingsWrapper;
      MaterialCardView bookingsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (bookingsWrapper == null) {
        break missingId;
      }

      id = R.id.color;
      TextView color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.discountLabel;
      TextView discountLabel = ViewBindings.findChildViewById(rootView, id);
      if (discountLabel == null) {
        break missingId;
      }

      id = R.id.discountWrapper;
      RelativeLayout discountWrapper = ViewBindings.findChildViewById(rootView, id);
      if (discountWrapper == null) {
        break missingId;
      }

      id = R.id.eanCode;
      TextView eanCode = ViewBindings.findChildViewById(rootView, id);
      if (eanCode == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.picture;
      // Must be a CircleImageView, not merely a view with this id.
      CircleImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.priceLabel;
      TextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.priceWrapper;
      RelativeLayout priceWrapper = ViewBindings.findChildViewById(rootView, id);
      if (priceWrapper == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.storageArea;
      TextView storageArea = ViewBindings.findChildViewById(rootView, id);
      if (storageArea == null) {
        break missingId;
      }

      id = R.id.subtotal;
      TextView subtotal = ViewBindings.findChildViewById(rootView, id);
      if (subtotal == null) {
        break missingId;
      }

      id = R.id.subtotalLabel;
      TextView subtotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (subtotalLabel == null) {
        break missingId;
      }

      id = R.id.subtotalWrapper;
      RelativeLayout subtotalWrapper = ViewBindings.findChildViewById(rootView, id);
      if (subtotalWrapper == null) {
        break missingId;
      }

      id = R.id.tax;
      TextView tax = ViewBindings.findChildViewById(rootView, id);
      if (tax == null) {
        break missingId;
      }

      id = R.id.taxLabel;
      TextView taxLabel = ViewBindings.findChildViewById(rootView, id);
      if (taxLabel == null) {
        break missingId;
      }

      id = R.id.taxWrapper;
      RelativeLayout taxWrapper = ViewBindings.findChildViewById(rootView, id);
      if (taxWrapper == null) {
        break missingId;
      }

      // the title id is taken from the Sentry library's resources
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.totalPrice;
      TextView totalPrice = ViewBindings.findChildViewById(rootView, id);
      if (totalPrice == null) {
        break missingId;
      }

      id = R.id.totalPriceWrapper;
      // Last lookup. A new view needs a field, a constructor parameter, a lookup block here and a
      // matching argument below.
      RelativeLayout totalPriceWrapper = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceWrapper == null) {
        break missingId;
      }

      // Throws a ClassCastException if the row's root is not a RelativeLayout. The argument order
      // mirrors the constructor.
      return new PurchaseOrderProductRowBinding((RelativeLayout) rootView, articleNr, bookings,
          bookingsLabel, bookingsWrapper, color, description, discount, discountLabel,
          discountWrapper, eanCode, note, picture, price, priceLabel, priceWrapper, size,
          storageArea, subtotal, subtotalLabel, subtotalWrapper, tax, taxLabel, taxWrapper, title,
          totalPrice, totalPriceWrapper);
    }
    // Resolves the failed numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails loudly instead of returning a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
