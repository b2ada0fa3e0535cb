/*
 * Wraps a view whose root is a MaterialCardView and resolves its three LinearLayout children by id
 * into final fields. With no inflate method, bind is the only way to build an instance, from a
 * view obtained elsewhere; it either returns a filled binding or throws naming the first id it
 * could not find.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EntryChooserBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final LinearLayout entryCompany;

  @NonNull
  public final LinearLayout entryCustomers;

  @NonNull
  public final LinearLayout entrySuppliers;

  private EntryChooserBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
      @NonNull LinearLayout entryCompany, @NonNull LinearLayout entryCustomers,
      @NonNull LinearLayout entrySuppliers) {
    this.rootView = rootView;
    this.card = card;
    this.entryCompany = entryCompany;
    this.entryCustomers = entryCustomers;
    this.entrySuppliers = entrySuppliers;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EntryChooserBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a MaterialCardView fails with
    // ClassCastException instead of the missing-view message; card and rootView therefore refer to
    // the same object.
    MaterialCardView card = (MaterialCardView) rootView;

    int id;
    // id holds the last id tried, and each failed lookup leaves this block, so the message below
    // names exactly that view; for example, if only entryCompany is found, it names
    // entryCustomers.
    missingId: {
      id = R.id.entryCompany;
      LinearLayout entryCompany = ViewBindings.findChildViewById(rootView, id);
      if (entryCompany == null) {
        break missingId;
      }

      id = R.id.entryCustomers;
      LinearLayout entryCustomers = ViewBindings.findChildViewById(rootView, id);
      if (entryCustomers == null) {
        break missingId;
      }

      id = R.id.entrySuppliers;
      LinearLayout entrySuppliers = ViewBindings.findChildViewById(rootView, id);
      if (entrySuppliers == null) {
        break missingId;
      }

      return new EntryChooserBinding((MaterialCardView) rootView, card, entryCompany, entryCustomers,
          entrySuppliers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
