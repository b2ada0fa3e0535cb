/*
 * Binds the activity_productcategory_edit layout, a LinearLayout root containing a fragment
 * container and a toolbar, to typed fields. inflate creates the view tree and passes its root to
 * bind. bind looks up the container first and the toolbar second, and throws a
 * NullPointerException naming the first id it cannot find. The container field gives callers the
 * view that hosts a fragment; this class neither creates nor attaches any fragment.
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

public final class ProductCategoryEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView productcategoryEditFragment;

  @NonNull
  public final Toolbar toolbar;

  private ProductCategoryEditBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView productcategoryEditFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.productcategoryEditFragment = productcategoryEditFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductCategoryEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductCategoryEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the new root rather than the parent. When attachToParent is true,
    // addView needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_productcategory_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductCategoryEditBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // If both views are absent, the message names productcategoryEditFragment, because its lookup
    // runs first and breaks before the toolbar is checked.
    missingId: {
      id = R.id.productcategoryEditFragment;
      FragmentContainerView productcategoryEditFragment =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (productcategoryEditFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the layout's top element to be of that class; otherwise a
      // ClassCastException is thrown here.
      return new ProductCategoryEditBinding((LinearLayout) rootView, productcategoryEditFragment,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
