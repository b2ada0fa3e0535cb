/*
 * Binds the activity_storage_list layout, a LinearLayout root holding a fragment container and a
 * toolbar, to typed fields. Both inflate methods end in bind. bind looks the two children up by ID
 * and throws NullPointerException naming the first absent one, or returns an instance exposing
 * them and the root.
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

public final class StorageListBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView storageListFragment;

  @NonNull
  public final Toolbar toolbar;

  private StorageListBinding2(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView storageListFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.storageListFragment = storageListFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StorageListBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller places the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StorageListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never requested from the inflater, so the returned view is the layout's root,
    // which bind expects.
    View root = inflater.inflate(R.layout.activity_storage_list, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StorageListBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Labelled block: a failed lookup breaks out with id naming the missing view. For example, if
    // storageListFragment is absent, the toolbar is never searched for.
    missingId: {
      id = R.id.storageListFragment;
      FragmentContainerView storageListFragment = ViewBindings.findChildViewById(rootView, id);
      if (storageListFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new StorageListBinding2((LinearLayout) rootView, storageListFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
