/*
 * Binds the customer edit screen: a LinearLayout root holding a toolbar and a
 * FragmentContainerView. The inflate overloads lead into bind, which checks both ids in order and
 * either builds the binding or throws an exception naming the absent one. The fields only expose
 * views; nothing here decides what the container shows.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;

import ch.huber.storagemanager.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityCustomerEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the container view only; the fragment placed inside it is not referenced by the binding.
   */
  @NonNull
  public final FragmentContainerView customerEditFragment;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCustomerEditBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView customerEditFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.customerEditFragment = customerEditFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomerEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the call returns the layout root. Attaching happens below by hand,
    // and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_customer_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerEditBinding bind(@NonNull View rootView) {
    // Leaving the block means a required view is missing; id then holds its resource id.
    int id;
    missingId: {
      // customerEditFragment is checked first, so if both views are absent the exception names it
      // rather than toolbar.
      id = ch.huber.storagemanager.R.id.customerEditFragment;
      FragmentContainerView customerEditFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (customerEditFragment == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view handed to bind is not a LinearLayout.
      return new ActivityCustomerEditBinding((LinearLayout) rootView, customerEditFragment,
          toolbar);
    }
    // Builds the message from the full resource name of the id left behind by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
