/*
 * Wraps a card whose root view is itself the card, exposing its two LinearLayout children as
 * fields. bind is the only way in: it resolves the children beneath a given root, casts the root,
 * and either returns the holder or throws naming the absent id.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EntryListsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout entryLists;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final LinearLayout entryStatistics;

  private EntryListsBinding(@NonNull MaterialCardView rootView, @NonNull LinearLayout entryLists,
      @NonNull MaterialCardView cardView, @NonNull LinearLayout entryStatistics) {
    this.rootView = rootView;
    this.entryLists = entryLists;
    this.cardView = cardView;
    this.entryStatistics = entryStatistics;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EntryListsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // id is set before each lookup so that, after a break, it still holds the id whose lookup came
    // back null.
    missingId: {
      id = R.id.entryLists;
      LinearLayout entryLists = ViewBindings.findChildViewById(rootView, id);
      if (entryLists == null) {
        break missingId;
      }

      // The card is the root view cast to MaterialCardView, not a searched child, so cardView and
      // getRoot() return the same object; a root of any other type fails here with
      // ClassCastException.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.entryStatistics;
      LinearLayout entryStatistics = ViewBindings.findChildViewById(rootView, id);
      if (entryStatistics == null) {
        break missingId;
      }

      return new EntryListsBinding((MaterialCardView) rootView, entryLists, cardView, entryStatistics);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
