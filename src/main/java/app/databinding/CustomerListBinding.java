/*
 * Gives typed access to a LinearLayout-rooted screen holding a toolbar, a list fragment container
 * and, when the layout has one, an edit fragment container. Both inflate overloads inflate the
 * same layout and pass its root to bind. bind looks up the children, builds the binding once the
 * required ones exist, and otherwise throws naming the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;

import ch.huber.storagemanager.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CustomerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the inflated layout has no view with this ID, so callers must check it before use.
   */
  @Nullable
  public final FragmentContainerView customerEditFragment;

  @NonNull
  public final FragmentContainerView customerListFragment;

  @NonNull
  public final Toolbar toolbar;

  private CustomerListBinding(@NonNull LinearLayout rootView,
      @Nullable FragmentContainerView customerEditFragment,
      @NonNull FragmentContainerView customerListFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.customerEditFragment = customerEditFragment;
    this.customerListFragment = customerListFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into layout params from a
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_customer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerListBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first one missing is reported below.
    // The edit fragment container is optional and may be null.
    int id;
    missingId: {
      // The ID goes straight into the lookup rather than through id, so a missing edit container
      // never reaches the error path below.
      FragmentContainerView customerEditFragment = ViewBindings.findChildViewById(rootView, R.id.customerEditFragment);

      id = R.id.customerListFragment;
      FragmentContainerView customerListFragment = ViewBindings.findChildViewById(rootView, id);
      if (customerListFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new CustomerListBinding((LinearLayout) rootView, customerEditFragment,
          customerListFragment, toolbar);
    }
    // id still holds the ID of the lookup that failed. For example, if the list container is found
    // but the toolbar is not, id equals R.id.toolbar and the message names the toolbar's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
