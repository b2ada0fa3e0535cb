/*
 * Binds the activity_product_list layout to typed fields: two required views, a fragment container
 * and a toolbar, plus one optional fragment container. bind looks up the optional container first,
 * outside the failing block, so its absence only leaves its field null. It then requires the other
 * two in order and throws a NullPointerException naming the first one it cannot find. inflate
 * passes the inflated root to bind, and getRoot returns it as a LinearLayout.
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

public final class ProductListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Callers must null-check this field, because bind stores whatever the lookup returned,
   * including null.
   */
  @Nullable
  public final FragmentContainerView productEditFragment;

  @NonNull
  public final FragmentContainerView productListFragment;

  @NonNull
  public final Toolbar toolbar;

  private ProductListBinding(@NonNull LinearLayout rootView,
      @Nullable FragmentContainerView productEditFragment,
      @NonNull FragmentContainerView productListFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    // Assigned as given; a null here is an allowed state, not a failed binding.
    this.productEditFragment = productEditFragment;
    this.productListFragment = productListFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductListBinding bind(@NonNull View rootView) {
    // The edit fragment container is optional in this layout.
    FragmentContainerView productEditFragment =
        (FragmentContainerView) ViewBindings.findChildViewById(rootView, R.id.productEditFragment);

    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // Only these two ids can make bind throw. If both are missing, the message names
    // productListFragment, since it is checked first.
    missingId: {
      id = R.id.productListFragment;
      FragmentContainerView productListFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (productListFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout top element; productEditFragment is passed along whether
      // or not it was found.
      return new ProductListBinding((LinearLayout) rootView, productEditFragment,
          productListFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
