/*
 * Gives typed access to the views of one fragment_productstorage_list_row tree: a MaterialCardView
 * root holding a circular picture and text views for the product title, EAN code, stock and
 * storage area. inflate builds a new tree on each call and passes it to bind. bind checks the five
 * children by id in order and constructs the binding only when all exist; otherwise it throws with
 * the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ProductStorageListRowBinding implements ViewBinding {
  private final MaterialCardView rootView;

  public final TextView eanCode;

  /**
   * A CircleImageView from the de.hdodenhof library; the view under this id must be of that class.
   */
  public final CircleImageView picture;

  public final TextView productTitle;

  public final TextView stock;

  public final TextView storageArea;

  private ProductStorageListRowBinding(MaterialCardView rootView,
      TextView eanCode, CircleImageView picture, TextView productTitle,
      TextView stock, TextView storageArea) {
    this.rootView = rootView;
    this.eanCode = eanCode;
    this.picture = picture;
    this.productTitle = productTitle;
    this.stock = stock;
    this.storageArea = storageArea;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached so that parent supplies layout parameters, then adds the root only if
   * attachToParent is true, which needs a non-null parent.
   */
  public static ProductStorageListRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_productstorage_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProductStorageListRowBinding bind(View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.eanCode;
      TextView eanCode = ViewBindings.findChildViewById(rootView, id);
      if (eanCode == null) {
        break missingId;
      }

      id = R.id.picture;
      // The generic lookup is cast at this assignment, so a view of another class under this id
      // throws ClassCastException here.
      CircleImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.productTitle;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      id = R.id.stock;
      TextView stock = ViewBindings.findChildViewById(rootView, id);
      if (stock == null) {
        break missingId;
      }

      id = R.id.storageArea;
      TextView storageArea = ViewBindings.findChildViewById(rootView, id);
      if (storageArea == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root must be a MaterialCardView for the cast
      // to pass.
      return new ProductStorageListRowBinding((MaterialCardView) rootView, eanCode, picture,
          productTitle, stock, storageArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
