/*
 * Holds the five LinearLayout entries of a card menu plus the card root. bind looks each entry up
 * beneath the given root in a fixed order, stops at the first absent one and throws with its
 * resource name; otherwise it builds the holder from the resolved views. There is no inflate
 * method, so callers must pass a view that is already inflated.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EntryMenuBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout entryArrivals;

  @NonNull
  public final LinearLayout entryInventories;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final LinearLayout entryOutgoings;

  @NonNull
  public final LinearLayout entryTransactions;

  @NonNull
  public final LinearLayout entryTransfer;

  private EntryMenuBinding(@NonNull MaterialCardView rootView, @NonNull LinearLayout entryArrivals,
      @NonNull LinearLayout entryInventories, @NonNull MaterialCardView cardView,
      @NonNull LinearLayout entryOutgoings, @NonNull LinearLayout entryTransactions,
      @NonNull LinearLayout entryTransfer) {
    this.rootView = rootView;
    this.entryArrivals = entryArrivals;
    this.entryInventories = entryInventories;
    this.cardView = cardView;
    this.entryOutgoings = entryOutgoings;
    this.entryTransactions = entryTransactions;
    this.entryTransfer = entryTransfer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EntryMenuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // Example: if entryArrivals and entryInventories resolve but entryOutgoings does not, the
    // break leaves id at R.id.entryOutgoings, the later checks never run, and the message names
    // that id.
    missingId: {
      id = R.id.entryArrivals;
      LinearLayout entryArrivals = ViewBindings.findChildViewById(rootView, id);
      if (entryArrivals == null) {
        break missingId;
      }

      id = R.id.entryInventories;
      LinearLayout entryInventories = ViewBindings.findChildViewById(rootView, id);
      if (entryInventories == null) {
        break missingId;
      }

      // cardView is the root cast to a card rather than a searched child; it sits between the
      // lookups but cannot be null, only fail with ClassCastException if the root is another view
      // type.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.entryOutgoings;
      LinearLayout entryOutgoings = ViewBindings.findChildViewById(rootView, id);
      if (entryOutgoings == null) {
        break missingId;
      }

      id = R.id.entryTransactions;
      LinearLayout entryTransactions = ViewBindings.findChildViewById(rootView, id);
      if (entryTransactions == null) {
        break missingId;
      }

      id = R.id.entryTransfer;
      LinearLayout entryTransfer = ViewBindings.findChildViewById(rootView, id);
      if (entryTransfer == null) {
        break missingId;
      }

      return new EntryMenuBinding((MaterialCardView) rootView, entryArrivals, entryInventories,
          cardView, entryOutgoings, entryTransactions, entryTransfer);
    }
    // getResourceName yields the full name in package:type/entry form, so the message ends with
    // something like id/entryTransfer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
