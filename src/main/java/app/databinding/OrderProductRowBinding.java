/*
 * Holds typed references to the views of a product row: text views for article data, note, size,
 * color and storage area, value and label text views with wrapper layouts for price, discount,
 * tax, subtotal, total and returns, and a round picture. inflate inflates the row layout and
 * passes its root to bind. bind fetches each child in alphabetical order of field name, then
 * either builds the binding through the private constructor or throws naming the first ID it could
 * not find. None of these children is optional, so the layout must contain every ID bind asks for.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OrderProductRowBinding implements ViewBinding {
  /**
   * The RelativeLayout that bind received; getRoot hands it back unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView articleNr;

  @NonNull
  public final TextView color;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView discountLabel;

  /**
   * Declared as RelativeLayout. If the layout gives this ID a different class, the assignment in
   * bind fails with ClassCastException; the same holds for the other wrappers.
   */
  @NonNull
  public final RelativeLayout discountWrapper;

  @NonNull
  public final TextView eanCode;

  @NonNull
  public final TextView note;

  /**
   * Typed as CircleImageView rather than ImageView, so the view with this ID in the layout must be
   * that class or a subclass of it.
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
  public final TextView returns;

  @NonNull
  public final TextView returnsLabel;

  /**
   * Unlike the other wrappers this one is a MaterialCardView, so code that treats the wrappers
   * alike must go through a common type such as View.
   */
  @NonNull
  public final MaterialCardView returnsWrapper;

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
   * Private, so instances come only from bind, which has already rejected null for every argument;
   * the constructor itself checks nothing and only stores the references.
   */
  private OrderProductRowBinding(@NonNull RelativeLayout rootView, @NonNull TextView articleNr,
      @NonNull TextView color, @NonNull TextView description, @NonNull TextView discount,
      @NonNull TextView discountLabel, @NonNull RelativeLayout discountWrapper,
      @NonNull TextView eanCode, @NonNull TextView note, @NonNull CircleImageView picture,
      @NonNull TextView price, @NonNull TextView priceLabel, @NonNull RelativeLayout priceWrapper,
      @NonNull TextView returns, @NonNull TextView returnsLabel,
      @NonNull MaterialCardView returnsWrapper, @NonNull TextView size,
      @NonNull TextView storageArea, @NonNull TextView subtotal, @NonNull TextView subtotalLabel,
      @NonNull RelativeLayout subtotalWrapper, @NonNull TextView tax,
      @NonNull TextView taxLabel, @NonNull RelativeLayout taxWrapper, @NonNull TextView title,
      @NonNull TextView totalPrice, @NonNull RelativeLayout totalPriceWrapper) {
    this.rootView = rootView;
    this.articleNr = articleNr;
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
    this.returns = returns;
    this.returnsLabel = returnsLabel;
    this.returnsWrapper = returnsWrapper;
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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderProductRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the row's own root for bind, while parent still
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_order_product_list_row, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderProductRowBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first one missing is reported below.
    int id;
    missingId: {
      // The lookup order only decides which ID is reported when several are missing. For example,
      // if both color and note are absent, color is reported because it is looked up first.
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
      // findChildViewById is generic, so the cast to CircleImageView happens at this assignment
      // and throws ClassCastException if the view has another class.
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

      id = R.id.returns;
      TextView returns = ViewBindings.findChildViewById(rootView, id);
      if (returns == null) {
        break missingId;
      }

      id = R.id.returnsLabel;
      TextView returnsLabel = ViewBindings.findChildViewById(rootView, id);
      if (returnsLabel == null) {
        break missingId;
      }

      id = R.id.returnsWrapper;
      // Looked up as a MaterialCardView, so changing this wrapper to a RelativeLayout in the
      // layout would throw here rather than returning null.
      MaterialCardView returnsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (returnsWrapper == null) {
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
      RelativeLayout totalPriceWrapper = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceWrapper == null) {
        break missingId;
      }

      // Reached only after every lookup above succeeded. The cast requires the root itself to be a
      // RelativeLayout, or ClassCastException is thrown.
      return new OrderProductRowBinding((RelativeLayout) rootView, articleNr, color, description,
          discount, discountLabel, discountWrapper, eanCode, note, picture, price, priceLabel,
          priceWrapper, returns, returnsLabel, returnsWrapper, size, storageArea, subtotal,
          subtotalLabel, subtotalWrapper, tax, taxLabel, taxWrapper, title, totalPrice,
          totalPriceWrapper);
    }
    // Every break follows an assignment to id, so id always names a real lookup here, and
    // getResourceName turns it into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
