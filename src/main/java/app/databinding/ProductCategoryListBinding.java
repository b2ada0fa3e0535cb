/*
 * Binds the R.layout.activity_productcategory_list tree, a LinearLayout root with a toolbar and
 * fragment containers, to typed fields. inflate passes the new root to bind. bind requires the
 * list container and the toolbar and throws on the first that is absent. It accepts a tree without
 * the edit container and stores null for it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

public final class ProductCategoryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the inflated layout has no view with this id; unlike the other fields, callers must
   * check it before use.
   */
  @Nullable
  public final FragmentContainerView productcategoryEditFragment;

  @NonNull
  public final FragmentContainerView productcategoryListFragment;

  @NonNull
  public final Toolbar toolbar;

  private ProductCategoryListBinding(@NonNull LinearLayout rootView,
      @Nullable FragmentContainerView productcategoryEditFragment,
      @NonNull FragmentContainerView productcategoryListFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.productcategoryEditFragment = productcategoryEditFragment;
    this.productcategoryListFragment = productcategoryListFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductCategoryListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductCategoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the LinearLayout root rather than parent.
    View root = inflater.inflate(R.layout.activity_productcategory_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductCategoryListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      // Optional view; may be null.
      FragmentContainerView productcategoryEditFragment = ViewBindings.findChildViewById(rootView,
          R.id.productcategoryEditFragment);

      // id is first assigned here, after the optional lookup, so a missing edit container can
      // never be what the error path reports.
      id = R.id.productcategoryListFragment;
      FragmentContainerView productcategoryListFragment = ViewBindings.findChildViewById(rootView, id);
      if (productcategoryListFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // productcategoryEditFragment is passed on as found, possibly null; the other two are known
      // non-null at this point.
      return new ProductCategoryListBinding((LinearLayout) rootView, productcategoryEditFragment,
          productcategoryListFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
