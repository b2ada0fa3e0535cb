/*
 * Binds the activity_storagearea_edit layout, a LinearLayout root holding a fragment container and
 * a toolbar, to typed fields. Both inflate methods end in bind, which looks the two children up by
 * ID and throws NullPointerException naming the first absent one. Otherwise bind returns an
 * instance whose getRoot gives the root.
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

public final class StorageAreaEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView storageareaEditFragment;

  @NonNull
  public final Toolbar toolbar;

  private StorageAreaEditBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView storageareaEditFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.storageareaEditFragment = storageareaEditFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StorageAreaEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StorageAreaEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never requested from the inflater, so the returned view is the layout's own
    // root, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_storagearea_edit, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StorageAreaEditBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // If the fragment container is missing, the toolbar is never looked up, because the break
    // exits at once with id still on the container's ID.
    missingId: {
      id = R.id.storageareaEditFragment;
      FragmentContainerView storageareaEditFragment = ViewBindings.findChildViewById(rootView, id);
      if (storageareaEditFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new StorageAreaEditBinding((LinearLayout) rootView, storageareaEditFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
