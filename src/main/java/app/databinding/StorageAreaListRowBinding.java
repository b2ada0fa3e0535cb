/*
 * Binds the fragment_storagearea_list_row layout, whose root is a MaterialCardView, to four
 * TextView fields named barcode, name, nr and storageName. inflate inflates the row and passes its
 * root to bind. bind finds the four text views by ID and throws NullPointerException naming the
 * first absent one.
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

public final class StorageAreaListRowBinding implements ViewBinding {
  /**
   * Top view of the row, returned by getRoot. bind casts the root it is given to MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView barcode;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nr;

  @NonNull
  public final TextView storageName;

  private StorageAreaListRowBinding(@NonNull MaterialCardView rootView, @NonNull TextView barcode,
      @NonNull TextView name, @NonNull TextView nr, @NonNull TextView storageName) {
    this.rootView = rootView;
    this.barcode = barcode;
    this.name = name;
    this.nr = nr;
    this.storageName = storageName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Passing the parent lets the card's layout parameters match that parent even when
   * attachToParent is false and the row is not added to it here.
   */
  @NonNull
  public static StorageAreaListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_storagearea_list_row, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StorageAreaListRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Labelled block: any null lookup breaks out with id still on that view's ID. Reaching the
    // return means all four were found.
    missingId: {
      id = R.id.barcode;
      TextView barcode = ViewBindings.findChildViewById(rootView, id);
      if (barcode == null) {
        break missingId;
      }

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

      id = R.id.storageName;
      TextView storageName = ViewBindings.findChildViewById(rootView, id);
      if (storageName == null) {
        break missingId;
      }

      // Throws ClassCastException if the row layout's root is not a MaterialCardView.
      return new StorageAreaListRowBinding((MaterialCardView) rootView, barcode, name, nr,
          storageName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
