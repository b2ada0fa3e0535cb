/*
 * Gives typed access to the 25 views of one activity_new_offer_product_list_row tree: text views
 * for article number, EAN, title, description, note, size, color and storage area, a circular
 * product picture, a stock warning inside a card, and price, discount, subtotal, tax and total
 * text views, each paired with a label and a wrapper layout. inflate builds a fresh tree on each
 * call and hands it to bind, so each row view gets its own binding. bind checks every child by id
 * in a fixed order and constructs the binding only if none is missing; otherwise it throws with
 * the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The private constructor means the only way to get an instance is through bind, which ensures
 * each field refers to a view found under the root.
 */
public final class NewOfferProductListRowBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView articleNr;

  public final TextView color;

  public final TextView description;

  public final TextView discount;

  public final TextView discountLabel;

  public final RelativeLayout discountWrapper;

  public final TextView ean;

  public final TextView note;

  public final TextView price;

  public final TextView priceLabel;

  public final RelativeLayout priceWrapper;

  /**
   * A CircleImageView from the de.hdodenhof library; bind requires the view with this id to be of
   * that class.
   */
  public final CircleImageView productPicture;

  public final TextView size;

  public final TextView stockWarning;

  /**
   * The warning card is a MaterialCardView, unlike the other wrappers, which are RelativeLayouts;
   * bind fails if the layout changes its class.
   */
  public final MaterialCardView stockWarningWrapper;

  public final TextView storageArea;

  public final TextView subtotal;

  public final TextView subtotalLabel;

  public final RelativeLayout subtotalWrapper;

  public final TextView tax;

  public final TextView taxLabel;

  public final RelativeLayout taxWrapper;

  public final TextView title;

  public final TextView total;

  public final RelativeLayout totalWrapper;

  /**
   * bind passes the views in this parameter order; many share the TextView type, so a swapped pair
   * would still compile, and any reordering here must be matched in bind.
   */
  private NewOfferProductListRowBinding(RelativeLayout rootView,
      TextView articleNr, TextView color, TextView description,
      TextView discount, TextView discountLabel,
      RelativeLayout discountWrapper, TextView ean, TextView note,
      TextView price, TextView priceLabel, RelativeLayout priceWrapper,
      CircleImageView productPicture, TextView size,
      TextView stockWarning, MaterialCardView stockWarningWrapper,
      TextView storageArea, TextView subtotal, TextView subtotalLabel,
      RelativeLayout subtotalWrapper, TextView tax, TextView taxLabel,
      RelativeLayout taxWrapper, TextView title, TextView total,
      RelativeLayout totalWrapper) {
    this.rootView = rootView;
    this.articleNr = articleNr;
    this.color = color;
    this.description = description;
    this.discount = discount;
    this.discountLabel = discountLabel;
    this.discountWrapper = discountWrapper;
    this.ean = ean;
    this.note = note;
    this.price = price;
    this.priceLabel = priceLabel;
    this.priceWrapper = priceWrapper;
    this.productPicture = productPicture;
    this.size = size;
    this.stockWarning = stockWarning;
    this.stockWarningWrapper = stockWarningWrapper;
    this.storageArea = storageArea;
    this.subtotal = subtotal;
    this.subtotalLabel = subtotalLabel;
    this.subtotalWrapper = subtotalWrapper;
    this.tax = tax;
    this.taxLabel = taxLabel;
    this.taxWrapper = taxWrapper;
    this.title = title;
    this.total = total;
    this.totalWrapper = totalWrapper;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so the inflater can derive layout parameters from parent, then adds
   * the root only when attachToParent is true; a null parent works only when attachToParent is
   * false.
   */
  public static NewOfferProductListRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_new_offer_product_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NewOfferProductListRowBinding bind(View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    // id is set just before each lookup, so after any break it identifies the missing view for the
    // message built after the block.
    missingId: {
      id = R.id.articleNr;
      TextView articleNr = ViewBindings.findChildViewById(rootView, id);
      if (articleNr == null) {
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

      id = R.id.ean;
      TextView ean = ViewBindings.findChildViewById(rootView, id);
      if (ean == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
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

      id = R.id.productPicture;
      // findChildViewById is generic, so the cast to CircleImageView happens at this assignment; a
      // view of another class under this id throws ClassCastException here rather than yielding
      // null.
      CircleImageView productPicture = ViewBindings.findChildViewById(rootView, id);
      if (productPicture == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.stockWarning;
      TextView stockWarning = ViewBindings.findChildViewById(rootView, id);
      if (stockWarning == null) {
        break missingId;
      }

      // The check order decides which id is reported: with stockWarning and stockWarningWrapper
      // both absent, stockWarning is named because it is looked up first.
      id = R.id.stockWarningWrapper;
      MaterialCardView stockWarningWrapper = ViewBindings.findChildViewById(rootView, id);
      if (stockWarningWrapper == null) {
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.totalWrapper;
      RelativeLayout totalWrapper = ViewBindings.findChildViewById(rootView, id);
      if (totalWrapper == null) {
        break missingId;
      }

      // Reached only after all 25 lookups succeed; the root must itself be a RelativeLayout, or
      // the cast throws ClassCastException.
      return new NewOfferProductListRowBinding((RelativeLayout) rootView, articleNr, color,
          description, discount, discountLabel, discountWrapper, ean, note, price, priceLabel,
          priceWrapper, productPicture, size, stockWarning, stockWarningWrapper, storageArea,
          subtotal, subtotalLabel, subtotalWrapper, tax, taxLabel, taxWrapper, title, total,
          totalWrapper);
    }
    // Converts the numeric id to its full resource name, so the message reads "Missing required
    // view with ID:" followed by a name ending in, for example, id/articleNr.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
