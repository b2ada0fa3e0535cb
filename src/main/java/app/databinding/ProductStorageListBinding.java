/*
 * Binds the R.layout.activity_productstorage_list tree, a LinearLayout root with a toolbar and a
 * fragment container, to typed fields. Both inflate overloads inflate the layout and pass its root
 * to bind. bind requires both children and throws, naming the first one it cannot find.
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

public final class ProductStorageListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView productstorageListFragment;

  @NonNull
  public final Toolbar toolbar;

  private ProductStorageListBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView productstorageListFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.productstorageListFragment = productstorageListFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductStorageListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the caller adds getRoot() to a window or container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductStorageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not parent, reaches bind; attaching is done
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_productstorage_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductStorageListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      // The container is checked before the toolbar, so a layout missing both reports
      // productstorageListFragment.
      id = R.id.productstorageListFragment;
      FragmentContainerView productstorageListFragment = ViewBindings.findChildViewById(rootView, id);
      if (productstorageListFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound tree's root is not a LinearLayout.
      return new ProductStorageListBinding((LinearLayout) rootView, productstorageListFragment,
          toolbar);
    }
    // id still holds the failed lookup here, so the message names exactly the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
