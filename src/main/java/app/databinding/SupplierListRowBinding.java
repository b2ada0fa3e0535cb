/*
 * Binds one supplier list row: a MaterialCardView root holding four TextViews and a
 * CircleImageView. inflate creates the row under an optional parent and hands it to bind. bind
 * resolves the five children by id, throwing for the first one missing, and getRoot returns the
 * card.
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

public final class SupplierListRowBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Field names differ from the layout ids: nameText, nrText, streetText and zipCityText are
   * looked up under name, nr, street and zipCity, while picture keeps its id name.
   */
  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView nrText;

  @NonNull
  public final CircleImageView picture;

  @NonNull
  public final TextView streetText;

  @NonNull
  public final TextView zipCityText;

  private SupplierListRowBinding(@NonNull MaterialCardView rootView, @NonNull TextView nameText,
      @NonNull TextView nrText, @NonNull CircleImageView picture, @NonNull TextView streetText,
      @NonNull TextView zipCityText) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.nrText = nrText;
    this.picture = picture;
    this.streetText = streetText;
    this.zipCityText = zipCityText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SupplierListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the row's layout params be built from the container while attachment
    // is left to the flag below. A true flag with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.fragment_supplier_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupplierListRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order name, nr, picture, street, zipCity; with both street and zipCity
      // missing, the message reports street.
      id = R.id.name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.nr;
      TextView nrText = ViewBindings.findChildViewById(rootView, id);
      if (nrText == null) {
        break missingId;
      }

      id = R.id.picture;
      // A plain ImageView under this id would throw ClassCastException here rather than producing
      // the missing-view message.
      CircleImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.street;
      TextView streetText = ViewBindings.findChildViewById(rootView, id);
      if (streetText == null) {
        break missingId;
      }

      id = R.id.zipCity;
      TextView zipCityText = ViewBindings.findChildViewById(rootView, id);
      if (zipCityText == null) {
        break missingId;
      }

      // The card cast runs last, so a root of another class is reported only after all five
      // children were found.
      return new SupplierListRowBinding((MaterialCardView) rootView, nameText, nrText, picture,
          streetText, zipCityText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
