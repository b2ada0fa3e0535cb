/*
 * Holds direct references to six child views of a coordinator-layout screen: a path label, a file
 * list, a floating button, a back row, a text view and a toolbar. Callers use these references
 * instead of repeating id lookups. Both inflate overloads build the view tree and pass its root to
 * bind. bind resolves every id in a fixed order and returns a fully filled binding, or throws
 * naming the first id it could not find. The constructor is private, so instances come only from
 * bind, and every reference is final.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityDropboxFilesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView currentPath;

  @NonNull
  public final RecyclerView dropboxFilesList;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final LinearLayout folderBack;

  @NonNull
  public final TextView text;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Receives only views that bind has already found non-null; nothing here checks them again.
   */
  private ActivityDropboxFilesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView currentPath, @NonNull RecyclerView dropboxFilesList,
      @NonNull FloatingActionButton fab, @NonNull LinearLayout folderBack, @NonNull TextView text,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.currentPath = currentPath;
    this.dropboxFilesList = dropboxFilesList;
    this.fab = fab;
    this.folderBack = folderBack;
    this.text = text;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDropboxFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout parameters are not resolved against any container,
    // and the returned tree stays detached until the caller installs it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDropboxFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when attachToParent is true. The parent only supplies
    // layout parameters for the root, so bind receives the inflated root rather than the parent
    // that an attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_dropbox_files, parent, false);
    if (attachToParent) {
      // A parent must be passed whenever attachToParent is true, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDropboxFilesBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Each step sets id before it searches, so a break out of this labeled block leaves id holding
    // the view that was not found. If a layout lacked both fab and toolbar, fab would be reported,
    // because it is checked first.
    missingId: {
      id = R.id.current_path;
      TextView currentPath = ViewBindings.findChildViewById(rootView, id);
      if (currentPath == null) {
        break missingId;
      }

      id = R.id.dropbox_files_list;
      RecyclerView dropboxFilesList = ViewBindings.findChildViewById(rootView, id);
      if (dropboxFilesList == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.folder_back;
      LinearLayout folderBack = ViewBindings.findChildViewById(rootView, id);
      if (folderBack == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root passed in must be a CoordinatorLayout; any other root type fails with a
      // ClassCastException even when all six children exist.
      return new ActivityDropboxFilesBinding((CoordinatorLayout) rootView, currentPath,
          dropboxFilesList, fab, folderBack, text, toolbar);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
