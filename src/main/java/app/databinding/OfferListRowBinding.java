/*
 * Binds the activity_offer_list_row layout: a card root with five TextViews and one
 * CircleImageView, all of them required. inflate builds the row and hands it to bind, which
 * resolves every child by ID and fails fast with the name of the first one missing. Callers then
 * fill the public fields directly.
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

public final class OfferListRowBinding implements ViewBinding {
  private final MaterialCardView rootView;

  public final TextView customer;

  public final TextView date;

  public final TextView note;

  public final TextView number;

  public final CircleImageView picture;

  public final TextView totalSalePrice;

  private OfferListRowBinding(MaterialCardView rootView, TextView customer,
      TextView date, TextView note, TextView number,
      CircleImageView picture, TextView totalSalePrice) {
    this.rootView = rootView;
    this.customer = customer;
    this.date = date;
    this.note = note;
    this.number = number;
    this.picture = picture;
    this.totalSalePrice = totalSalePrice;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static OfferListRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the row itself rather than the parent,
    // while a non-null parent still supplies the layout params. Attaching is done by hand below,
    // and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_offer_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OfferListRowBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its ID.
    int id;
    missingId: {
      id = R.id.customer;
      TextView customer = ViewBindings.findChildViewById(rootView, id);
      if (customer == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.picture;
      // The generic lookup casts to CircleImageView at this assignment, so a view with this ID but
      // another class throws ClassCastException rather than the missing-view error.
      CircleImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.totalSalePrice;
      TextView totalSalePrice = ViewBindings.findChildViewById(rootView, id);
      if (totalSalePrice == null) {
        break missingId;
      }

      // The root cast runs only after all six children are found, and a root that is not a card
      // throws ClassCastException.
      return new OfferListRowBinding((MaterialCardView) rootView, customer, date, note, number,
          picture, totalSalePrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
