/*
 * Binds a LinearLayout screen with a Toolbar, a required FragmentContainerView for the supplier
 * list and an optional second container. bind resolves all three but rejects only a missing list
 * container or toolbar. supplierEditFragment is therefore null whenever the inflated layout lacks
 * that id, and callers must test it before use. inflate passes its result straight to bind.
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

public final class SupplierListBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the inflated layout has no view with this id; it is the only field here that may be
   * null.
   */
  @Nullable
  public final FragmentContainerView supplierEditFragment;

  @NonNull
  public final FragmentContainerView supplierListFragment;

  @NonNull
  public final Toolbar toolbar;

  private SupplierListBinding2(@NonNull LinearLayout rootView,
      @Nullable FragmentContainerView supplierEditFragment,
      @NonNull FragmentContainerView supplierListFragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.supplierEditFragment = supplierEditFragment;
    this.supplierListFragment = supplierListFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupplierListBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupplierListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching with a null parent and a true flag throws
    // at addView.
    View root = inflater.inflate(R.layout.activity_supplier_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupplierListBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The edit fragment is optional in this layout, so it is not checked.
      id = R.id.supplierEditFragment;
      FragmentContainerView supplierEditFragment = ViewBindings.findChildViewById(rootView, id);

      // id is reassigned before any break can happen, so the optional lookup above never reaches
      // the error message; a missing list container is reported under supplierListFragment.
      id = R.id.supplierListFragment;
      FragmentContainerView supplierListFragment = ViewBindings.findChildViewById(rootView, id);
      if (supplierListFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The possibly null edit container is passed through unchanged, while the root cast to
      // LinearLayout runs only after both required lookups pass.
      return new SupplierListBinding2((LinearLayout) rootView, supplierEditFragment,
          supplierListFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
