/*
 * Wraps an already inflated card layout, looking up its four LinearLayout children by ID once in
 * bind and keeping them as final fields, so callers need no repeated findViewById calls. No
 * inflate method is offered, so the caller supplies the root, and bind either returns a fully
 * populated instance or throws. The root also serves as rootCard, so rootCard and getRoot() refer
 * to one object.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

public final class EntryTypesBinding implements ViewBinding {
  private final MaterialCardView rootView;

  public final LinearLayout entryCategories;

  public final LinearLayout entryProducts;

  public final MaterialCardView rootCard;

  public final LinearLayout entryStorageAreas;

  public final LinearLayout entryStorages;

  private EntryTypesBinding(MaterialCardView rootView,
      LinearLayout entryCategories, LinearLayout entryProducts,
      MaterialCardView rootCard, LinearLayout entryStorageAreas,
      LinearLayout entryStorages) {
    this.rootView = rootView;
    this.entryCategories = entryCategories;
    this.entryProducts = entryProducts;
    this.rootCard = rootCard;
    this.entryStorageAreas = entryStorageAreas;
    this.entryStorages = entryStorages;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static EntryTypesBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its ID.
    int id;
    missingId: {
      id = R.id.entryCategories;
      LinearLayout entryCategories = ViewBindings.findChildViewById(rootView, id);
      if (entryCategories == null) {
        break missingId;
      }

      id = R.id.entryProducts;
      LinearLayout entryProducts = ViewBindings.findChildViewById(rootView, id);
      if (entryProducts == null) {
        break missingId;
      }

      // rootCard is the root itself, obtained by cast rather than by lookup. A root that is not a
      // MaterialCardView throws ClassCastException here, but only after the first two children
      // have been found.
      MaterialCardView rootCard = (MaterialCardView) rootView;

      id = R.id.entryStorageAreas;
      LinearLayout entryStorageAreas = ViewBindings.findChildViewById(rootView, id);
      if (entryStorageAreas == null) {
        break missingId;
      }

      id = R.id.entryStorages;
      LinearLayout entryStorages = ViewBindings.findChildViewById(rootView, id);
      if (entryStorages == null) {
        break missingId;
      }

      return new EntryTypesBinding((MaterialCardView) rootView, entryCategories, entryProducts,
          rootCard, entryStorageAreas, entryStorages);
    }
    // This is reached only via break, with id still holding the failing lookup. For example, if
    // entryProducts is absent, the message carries the resource name of R.id.entryProducts in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
