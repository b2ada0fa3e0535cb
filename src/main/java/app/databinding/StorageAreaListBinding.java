/*
 * Binds the activity_storagearea_list layout: a toolbar, a fragment container for the list, and a
 * second fragment container that may be absent from the inflated tree. inflate builds the tree and
 * passes it to bind. bind requires the toolbar and the list container and leaves the other
 * container null when it is not found.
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

public final class StorageAreaListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null whenever the bound tree has no view with this id, so callers must check it before use.
   */
  @Nullable
  public final FragmentContainerView storageareaEditFragment;

  @NonNull
  public final FragmentContainerView storageareaListFragment;

  @NonNull
  public final Toolbar toolbar;

  private StorageAreaListBinding(@NonNull LinearLayout rootView,
      @Nullable FragmentContainerView storageareaEditFragment,
      @NonNull FragmentContainerView storageareaListFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.storageareaEditFragment = storageareaEditFragment;
    this.storageareaListFragment = storageareaListFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StorageAreaListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StorageAreaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_storagearea_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StorageAreaListBinding bind(@NonNull View rootView) {
    // Any required view that is missing ends up in the exception after this block.
    int id;
    missingId: {
      // Optional view, so it is not checked for null.
      FragmentContainerView storageareaEditFragment =
          ViewBindings.findChildViewById(rootView, R.id.storageareaEditFragment);

      // id is first assigned here because the optional lookup above never breaks, so the exception
      // can only name storageareaListFragment or toolbar.
      id = R.id.storageareaListFragment;
      FragmentContainerView storageareaListFragment = ViewBindings.findChildViewById(rootView, id);
      if (storageareaListFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A null storageareaEditFragment is passed through unchanged; the LinearLayout cast throws
      // ClassCastException if the root is of another type.
      return new StorageAreaListBinding((LinearLayout) rootView, storageareaEditFragment,
          storageareaListFragment, toolbar);
    }
    // getResourceName gives the package:type/entry form, so a missing toolbar produces a message
    // ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
