/*
 * Binds a single-image row layout: a LinearLayout root holding one ImageView. inflate adds the
 * root to the parent only on request, and bind throws a NullPointerException naming attachmentView
 * if that view is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.huber.storagemanager.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewAttachmentAddRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The single child view reached by id; bind fails if it is missing.
   */
  @NonNull
  public final ImageView attachmentView;

  private ViewAttachmentAddRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView attachmentView) {
    this.rootView = rootView;
    this.attachmentView = attachmentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAttachmentAddRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the row root is returned. Attaching with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.view_attachment_add_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAttachmentAddRowBinding bind(@NonNull View rootView) {
    // Leaving the block means a required view is missing; id then holds its resource id.
    int id;
    missingId: {
      id = ch.huber.storagemanager.R.id.attachmentView;
      ImageView attachmentView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (attachmentView == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException. With only one
      // lookup, the missing-view exception can only name attachmentView.
      return new ViewAttachmentAddRowBinding((LinearLayout) rootView, attachmentView);
    }
    // Runs only after the break, turning the stored id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
