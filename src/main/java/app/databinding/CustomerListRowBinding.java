/*
 * Gives typed access to one row of the fragment_customer_list_row layout: a MaterialCardView root
 * with a CircleImageView and four text views. Only the three-argument inflate exists, so every
 * caller must name a parent and whether to attach. inflate builds the row, optionally adds it to
 * the parent, then calls bind. bind finds the five children and throws naming the first one
 * missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CustomerListRowBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView name;

  /**
   * Looked up second in bind, after name and before picture, street and zipCity; that order fixes
   * which id an error names when several are missing.
   */
  @NonNull
  public final TextView nr;

  @NonNull
  public final CircleImageView picture;

  @NonNull
  public final TextView street;

  @NonNull
  public final TextView zipCity;

  private CustomerListRowBinding(@NonNull MaterialCardView rootView, @NonNull TextView name,
      @NonNull TextView nr, @NonNull CircleImageView picture, @NonNull TextView street,
      @NonNull TextView zipCity) {
    this.rootView = rootView;
    this.name = name;
    this.nr = nr;
    this.picture = picture;
    this.street = street;
    this.zipCity = zipCity;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    // Returns the card itself, the outermost view of the row.
    return rootView;
  }

  @NonNull
  public static CustomerListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the row the parent's layout parameters
    // without adding it; adding happens only through addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_customer_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerListRowBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nr;
      TextView nr = ViewBindings.findChildViewById(rootView, id);
      if (nr == null) {
        break missingId;
      }

      id = R.id.picture;
      CircleImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.street;
      TextView street = ViewBindings.findChildViewById(rootView, id);
      if (street == null) {
        break missingId;
      }

      id = R.id.zipCity;
      TextView zipCity = ViewBindings.findChildViewById(rootView, id);
      if (zipCity == null) {
        break missingId;
      }

      // The row root must be a MaterialCardView, or this cast throws ClassCastException.
      return new CustomerListRowBinding((MaterialCardView) rootView, name, nr, picture, street,
          zipCity);
    }
    // For example, with street missing but name, nr and picture present, id holds R.id.street and
    // the message ends in id/street.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
