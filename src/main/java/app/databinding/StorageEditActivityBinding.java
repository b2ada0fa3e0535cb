/*
 * Binds the activity_storage_edit layout, a LinearLayout root with a fragment container and a
 * toolbar, to two typed fields. Each inflate method ends in bind. bind finds both children by ID,
 * throws NullPointerException naming the first one absent, and otherwise wraps them with the root
 * in a new instance.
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

public final class StorageEditActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView storageEditFragment;

  @NonNull
  public final Toolbar toolbar;

  private StorageEditActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView storageEditFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.storageEditFragment = storageEditFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StorageEditActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller receives the unattached root through getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StorageEditActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never requested from the inflater, so bind receives the layout's own root and
    // not the parent.
    View root = inflater.inflate(R.layout.activity_storage_edit, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StorageEditActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Labelled block: a null lookup breaks to the throw below, and id still holds the ID that
    // could not be found.
    missingId: {
      id = R.id.storageEditFragment;
      FragmentContainerView storageEditFragment = ViewBindings.findChildViewById(rootView, id);
      if (storageEditFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new StorageEditActivityBinding((LinearLayout) rootView, storageEditFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
