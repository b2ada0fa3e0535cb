/*
 * Binds one order row: a MaterialCardView root with customer, date, note, number and total price
 * texts and a round picture. Only the three-argument inflate exists, so there is no overload
 * without a parent. bind checks six ids in a fixed order and either builds the binding or throws
 * an exception naming the first absent view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityOrderListRowBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView customer;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView nr;

  /**
   * CircleImageView from the hdodenhof library. A layout using a plain ImageView under this id
   * would fail the cast in bind.
   */
  @NonNull
  public final CircleImageView picture;

  @NonNull
  public final TextView totalSalePrice;

  private ActivityOrderListRowBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView customer, @NonNull TextView date, @NonNull TextView note,
      @NonNull TextView nr, @NonNull CircleImageView picture,
      @NonNull TextView totalSalePrice) {
    this.rootView = rootView;
    this.customer = customer;
    this.date = date;
    this.note = note;
    this.nr = nr;
    this.picture = picture;
    this.totalSalePrice = totalSalePrice;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the card itself is returned; the parent, if any, only supplies its
    // LayoutParams. With attachToParent true, a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_order_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderListRowBinding bind(@NonNull View rootView) {
    // Leaving the block means a required view is missing; id then holds its resource id.
    int id;
    missingId: {
      // Each id is stored before its search so that the final exception names the first absent
      // view. customer is checked first and totalSalePrice last.
      id = ch.huber.storagemanager.R.id.customer;
      TextView customer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (customer == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.date;
      TextView date = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.note;
      TextView note = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.nr;
      TextView nr = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nr == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.picture;
      CircleImageView picture = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.totalSalePrice;
      TextView totalSalePrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (totalSalePrice == null) {
        break missingId;
      }

      // Casts the root to MaterialCardView, so a row layout with another root type fails here with
      // ClassCastException.
      return new ActivityOrderListRowBinding((MaterialCardView) rootView, customer, date, note, nr,
          picture, totalSalePrice);
    }
    // Reached only through a break, while id still holds the resource id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
