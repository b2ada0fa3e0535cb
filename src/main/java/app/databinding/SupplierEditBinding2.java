/*
 * Binds a LinearLayout screen made of a Toolbar and a FragmentContainerView registered as
 * supplierEditFragment. Both inflate overloads inflate the layout and hand the root to bind. bind
 * resolves the two children by id and returns a binding only when both exist, otherwise throwing
 * with the missing id's resource name.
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

public final class SupplierEditBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView supplierEditFragment;

  @NonNull
  public final Toolbar toolbar;

  private SupplierEditBinding2(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView supplierEditFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.supplierEditFragment = supplierEditFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupplierEditBinding2 inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and is never attached by
    // this call.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupplierEditBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the check below and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_supplier_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupplierEditBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is checked before the toolbar, so if both are missing the message names
      // supplierEditFragment.
      id = R.id.supplierEditFragment;
      FragmentContainerView supplierEditFragment = ViewBindings.findChildViewById(rootView, id);
      if (supplierEditFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The LinearLayout cast comes after both lookups, so a wrong root class shows up as
      // ClassCastException once the children are found.
      return new SupplierEditBinding2((LinearLayout) rootView, supplierEditFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
