/*
 * Gives typed access to the activity_product_edit layout, whose LinearLayout root holds a toolbar
 * and a FragmentContainerView. inflate builds the tree and passes its root to bind, which requires
 * both children and throws naming the first one missing. Once built, the binding keeps fixed
 * references to the root and both views.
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

public final class ActivityProductEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the container view itself; no fragment instance is kept by this binding.
   */
  @NonNull
  public final FragmentContainerView productEditFragment;

  @NonNull
  public final Toolbar toolbar;

  private ActivityProductEditBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView productEditFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.productEditFragment = productEditFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so bind receives the layout's own root; the parent, if any,
    // only supplies layout parameters, and attaching is left to addView.
    View root = inflater.inflate(R.layout.activity_product_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductEditBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // productEditFragment is checked before toolbar, so if both are absent only
      // productEditFragment is named.
      id = R.id.productEditFragment;
      FragmentContainerView productEditFragment = ViewBindings.findChildViewById(rootView, id);
      if (productEditFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException; with both children
      // present the method returns here and never reaches the throw.
      return new ActivityProductEditBinding((LinearLayout) rootView, productEditFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
