/*
 * Inflates the activity_textmodule_list layout and holds its LinearLayout root together with a
 * FragmentContainerView and a Toolbar. bind resolves both ids beneath the root and returns the
 * holder only if each is found; otherwise it throws with the resource name of the first absent
 * one.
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

public final class TextmoduleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the container view is bound; any fragment hosted inside it is not reachable through this
   * holder.
   */
  @NonNull
  public final FragmentContainerView textmoduleListFragment;

  @NonNull
  public final Toolbar toolbar;

  private TextmoduleListBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView textmoduleListFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.textmoduleListFragment = textmoduleListFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextmoduleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextmoduleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root is returned; when attachToParent is true it is
    // added via addView, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_textmodule_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextmoduleListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // If textmoduleListFragment is missing, the toolbar lookup is skipped and id names the
    // container.
    missingId: {
      id = R.id.textmoduleListFragment;
      FragmentContainerView textmoduleListFragment = ViewBindings.findChildViewById(rootView, id);
      if (textmoduleListFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new TextmoduleListBinding((LinearLayout) rootView, textmoduleListFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
