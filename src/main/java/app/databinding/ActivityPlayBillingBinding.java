/*
 * Binds a linear-layout screen holding a close icon, an items container, a linear progress
 * indicator, and an error card with code, message and retry views. bind resolves these seven ids
 * in a fixed order and throws on the first missing one. The inflate overloads build the tree and
 * delegate to bind. Only references are kept; nothing here changes any view's visibility or
 * content.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Every field is final and non-null once built, so one binding instance stays tied to one inflated
 * tree for its whole life.
 */
public final class ActivityPlayBillingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView errorCode;

  @NonNull
  public final MaterialCardView errorContainer;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final Button errorRetry;

  /**
   * Typed as a LinearLayout, so the view under R.id.items must be that class or a subclass.
   */
  @NonNull
  public final LinearLayout items;

  /**
   * The view under this id must be the Material LinearProgressIndicator or a subclass; otherwise
   * the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final LinearProgressIndicator loadingIndicator;

  private ActivityPlayBillingBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull TextView errorCode, @NonNull MaterialCardView errorContainer,
      @NonNull TextView errorMessage, @NonNull Button errorRetry, @NonNull LinearLayout items,
      @NonNull LinearProgressIndicator loadingIndicator) {
    this.rootView = rootView;
    this.close = close;
    this.errorCode = errorCode;
    this.errorContainer = errorContainer;
    this.errorMessage = errorMessage;
    this.errorRetry = errorRetry;
    this.items = items;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayBillingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the XML layout parameters of the root are not resolved and the result is
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is always the inflated root that bind
    // expects.
    View root = inflater.inflate(R.layout.activity_play_billing, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayBillingBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // id is written before each lookup, so on a break it names the view that was missing; the
    // first gap in this order wins.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.errorCode;
      TextView errorCode = ViewBindings.findChildViewById(rootView, id);
      if (errorCode == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      // The card type comes from the Material components library; a plain layout container under
      // this id would fail the cast on assignment.
      MaterialCardView errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.errorRetry;
      Button errorRetry = ViewBindings.findChildViewById(rootView, id);
      if (errorRetry == null) {
        break missingId;
      }

      id = R.id.items;
      LinearLayout items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      LinearProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails after all seven lookups have passed.
      return new ActivityPlayBillingBinding((LinearLayout) rootView, close, errorCode,
          errorContainer, errorMessage, errorRetry, items, loadingIndicator);
    }
    // Builds the message from the id's full package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
