/*
 * Binds one product row, inflated from R.layout.fragment_product_list_row with a MaterialCardView
 * root, to typed references of its text fields, two RelativeLayout wrappers and a circular picture
 * view. inflate builds the tree and hands its root to bind. bind resolves every child in the same
 * order as the fields and either constructs the binding or throws, naming the first id it cannot
 * find. Each child is found once here, so code that fills a row can reuse the binding instead of
 * searching the tree again.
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
 * Every public field is final and non-null; a row binding exists only when all seventeen child
 * views were found.
 */
public final class ProductListRowBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView articleNr;

  @NonNull
  public final TextView color;

  /**
   * The three customAttr TextViews are separate required fields; there is no list or index over
   * them.
   */
  @NonNull
  public final TextView customAttr1;

  @NonNull
  public final TextView customAttr2;

  @NonNull
  public final TextView customAttr3;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView eanCode;

  @NonNull
  public final TextView expirationDate;

  /**
   * A RelativeLayout around expirationDate; bind requires it, so the row layout must contain it
   * whether or not it is shown.
   */
  @NonNull
  public final RelativeLayout expirationDateWrapper;

  /**
   * A CircleImageView from the de.hdodenhof library; a view of another class at R.id.picture makes
   * bind fail with ClassCastException instead of the missing-view message.
   */
  @NonNull
  public final CircleImageView picture;

  @NonNull
  public final TextView quantityOrdered;

  /**
   * Like expirationDateWrapper, this RelativeLayout is required apart from the quantityOrdered
   * text it holds.
   */
  @NonNull
  public final RelativeLayout quantityOrderedWrapper;

  @NonNull
  public final TextView salePrice;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView stock;

  @NonNull
  public final TextView storageArea;

  @NonNull
  public final TextView title;

  /**
   * Private, so rows are built only through bind, which has already rejected every null parameter.
   */
  private ProductListRowBinding(@NonNull MaterialCardView rootView, @NonNull TextView articleNr,
      @NonNull TextView color, @NonNull TextView customAttr1, @NonNull TextView customAttr2,
      @NonNull TextView customAttr3, @NonNull TextView description, @NonNull TextView eanCode,
      @NonNull TextView expirationDate, @NonNull RelativeLayout expirationDateWrapper,
      @NonNull CircleImageView picture, @NonNull TextView quantityOrdered,
      @NonNull RelativeLayout quantityOrderedWrapper, @NonNull TextView salePrice,
      @NonNull TextView size, @NonNull TextView stock, @NonNull TextView storageArea,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.articleNr = articleNr;
    this.color = color;
    this.customAttr1 = customAttr1;
    this.customAttr2 = customAttr2;
    this.customAttr3 = customAttr3;
    this.description = description;
    this.eanCode = eanCode;
    this.expirationDate = expirationDate;
    this.expirationDateWrapper = expirationDateWrapper;
    this.picture = picture;
    this.quantityOrdered = quantityOrdered;
    this.quantityOrderedWrapper = quantityOrderedWrapper;
    this.salePrice = salePrice;
    this.size = size;
    this.stock = stock;
    this.storageArea = storageArea;
    this.title = title;
  }

  /**
   * Narrows the return type to MaterialCardView, so card properties of the row are reachable
   * without a cast.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false lets the inflater build the card's layout
    // parameters from that parent without adding the card to it.
    View root = inflater.inflate(R.layout.fragment_product_list_row, parent, false);
    if (attachToParent) {
      // With attachToParent true the card is added here before binding, and a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductListRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    // Before each break, id is set to the lookup that just failed, so the error path names that
    // view and not a later one.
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

      id = R.id.customAttr1;
      TextView customAttr1 = ViewBindings.findChildViewById(rootView, id);
      if (customAttr1 == null) {
        break missingId;
      }

      id = R.id.customAttr2;
      TextView customAttr2 = ViewBindings.findChildViewById(rootView, id);
      if (customAttr2 == null) {
        break missingId;
      }

      id = R.id.customAttr3;
      TextView customAttr3 = ViewBindings.findChildViewById(rootView, id);
      if (customAttr3 == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.eanCode;
      TextView eanCode = ViewBindings.findChildViewById(rootView, id);
      if (eanCode == null) {
        break missingId;
      }

      id = R.id.expirationDate;
      TextView expirationDate = ViewBindings.findChildViewById(rootView, id);
      if (expirationDate == null) {
        break missingId;
      }

      id = R.id.expirationDateWrapper;
      RelativeLayout expirationDateWrapper = ViewBindings.findChildViewById(rootView, id);
      if (expirationDateWrapper == null) {
        break missingId;
      }

      id = R.id.picture;
      // The generic lookup is cast on assignment, so a mismatched class at this id throws here
      // before the null check runs.
      CircleImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.quantityOrdered;
      TextView quantityOrdered = ViewBindings.findChildViewById(rootView, id);
      if (quantityOrdered == null) {
        break missingId;
      }

      id = R.id.quantityOrderedWrapper;
      RelativeLayout quantityOrderedWrapper = ViewBindings.findChildViewById(rootView, id);
      if (quantityOrderedWrapper == null) {
        break missingId;
      }

      id = R.id.salePrice;
      TextView salePrice = ViewBindings.findChildViewById(rootView, id);
      if (salePrice == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.stock;
      TextView stock = ViewBindings.findChildViewById(rootView, id);
      if (stock == null) {
        break missingId;
      }

      // Example: if the layout lacks storageArea, the fifteen lookups before it succeed, this one
      // returns null, and the exception names storageArea; title is never looked up.
      id = R.id.storageArea;
      TextView storageArea = ViewBindings.findChildViewById(rootView, id);
      if (storageArea == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the bound tree's root to be a MaterialCardView.
      return new ProductListRowBinding((MaterialCardView) rootView, articleNr, color, customAttr1,
          customAttr2, customAttr3, description, eanCode, expirationDate, expirationDateWrapper,
          picture, quantityOrdered, quantityOrderedWrapper, salePrice, size, stock, storageArea,
          title);
    }
    // getResourceName yields a package:type/entry name, so the message shows a readable id instead
    // of an int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
