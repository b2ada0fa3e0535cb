/*
 * Inflates the activity_support layout and binds its RelativeLayout root with two buttons, a
 * Toolbar and its AppBarLayout container. bind resolves each child by id and hands the views to
 * the private constructor; the first absent id aborts with a NullPointerException carrying its
 * resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import ch.huber.storagemanager.R;

import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SupportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound from R.id.email_support_btn; the layout ids here use underscores while the fields are
   * camel case, so renaming a field does not change which id is looked up.
   */
  @NonNull
  public final Button emailSupportButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Bound from R.id.toolbar_container, whereas toolbar keeps the same name as its id.
   */
  @NonNull
  public final AppBarLayout toolbarContainer;

  /**
   * Bound from R.id.youtube_channel_btn under the same naming split.
   */
  @NonNull
  public final Button youtubeChannelButton;

  private SupportBinding(@NonNull RelativeLayout rootView, @NonNull Button emailSupportButton,
      @NonNull Toolbar toolbar, @NonNull AppBarLayout toolbarContainer,
      @NonNull Button youtubeChannelButton) {
    this.rootView = rootView;
    this.emailSupportButton = emailSupportButton;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
    this.youtubeChannelButton = youtubeChannelButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root; addView then
    // attaches it if asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.email_support_btn;
      Button emailSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (emailSupportButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      AppBarLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.youtube_channel_btn;
      Button youtubeChannelButton = ViewBindings.findChildViewById(rootView, id);
      if (youtubeChannelButton == null) {
        break missingId;
      }

      return new SupportBinding((RelativeLayout) rootView, emailSupportButton, toolbar,
          toolbarContainer, youtubeChannelButton);
    }
    // For example, a layout without youtube_channel_btn yields a message whose resource name ends
    // in id/youtube_channel_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
