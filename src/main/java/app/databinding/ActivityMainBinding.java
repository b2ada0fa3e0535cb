/*
 * Binds the main screen's linear-layout root, which holds a toolbar, two text views and seven
 * nested bindings, one for each included section. Each nested binding is built by calling that
 * section's own bind on the included view. bind walks the ids in a fixed order and creates each
 * nested binding as soon as its container is found. A failure inside a section therefore surfaces
 * from that section's bind before any later id here is checked. A successful call returns a
 * binding in which all ten references are non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the sub-binding for the section included under R.id.baseData, not the section's view;
   * its root is reached through the sub-binding's getRoot.
   */
  @NonNull
  public final EntryChooserBinding baseData;

  @NonNull
  public final TextView expirationDateReached;

  @NonNull
  public final EntryListsBinding lists;

  @NonNull
  public final TextView minStockReached;

  @NonNull
  public final EntryMenuBinding movements;

  @NonNull
  public final EntryTypesBinding products;

  @NonNull
  public final OrderEntriesBinding salesProcesses;

  @NonNull
  public final EntrySettingsCardBinding settings;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final BackupMenuBinding transfer;

  /**
   * Receives the sub-bindings, not their container views, so no field here holds a section's root
   * directly.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull EntryChooserBinding baseData,
      @NonNull TextView expirationDateReached, @NonNull EntryListsBinding lists,
      @NonNull TextView minStockReached, @NonNull EntryMenuBinding movements,
      @NonNull EntryTypesBinding products, @NonNull OrderEntriesBinding salesProcesses,
      @NonNull EntrySettingsCardBinding settings, @NonNull Toolbar toolbar,
      @NonNull BackupMenuBinding transfer) {
    this.rootView = rootView;
    this.baseData = baseData;
    this.expirationDateReached = expirationDateReached;
    this.lists = lists;
    this.minStockReached = minStockReached;
    this.movements = movements;
    this.products = products;
    this.salesProcesses = salesProcesses;
    this.settings = settings;
    this.toolbar = toolbar;
    this.transfer = transfer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout parameters are left unresolved and the tree is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root rather than the parent, which bind
    // needs; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent may be true only when a parent is passed.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Setting id before each lookup means a break leaves it naming the missing view, and the first
    // missing view in this order is the one reported.
    missingId: {
      id = R.id.baseData;
      // Included sections are fetched as plain View because only the section's own bind needs
      // their concrete type.
      View baseData = ViewBindings.findChildViewById(rootView, id);
      if (baseData == null) {
        break missingId;
      }
      // Runs right after the null check. If the included section lacks one of its own required
      // children, that bind throws with its own id, and the lookups from expirationDateReached
      // onward never run.
      EntryChooserBinding binding_baseData = EntryChooserBinding.bind(baseData);

      id = R.id.expirationDateReached;
      TextView expirationDateReached = ViewBindings.findChildViewById(rootView, id);
      if (expirationDateReached == null) {
        break missingId;
      }

      id = R.id.lists;
      View lists = ViewBindings.findChildViewById(rootView, id);
      if (lists == null) {
        break missingId;
      }
      // Same pattern as baseData; an error in the lists section stops the walk before
      // minStockReached is checked.
      EntryListsBinding binding_lists = EntryListsBinding.bind(lists);

      id = R.id.minStockReached;
      TextView minStockReached = ViewBindings.findChildViewById(rootView, id);
      if (minStockReached == null) {
        break missingId;
      }

      id = R.id.movements;
      View movements = ViewBindings.findChildViewById(rootView, id);
      if (movements == null) {
        break missingId;
      }
      EntryMenuBinding binding_movements = EntryMenuBinding.bind(movements);

      id = R.id.products;
      View products = ViewBindings.findChildViewById(rootView, id);
      if (products == null) {
        break missingId;
      }
      // Each nested bind is tied to the id it is given here; swapping two include ids in the
      // layout would bind the wrong section or throw from the section's bind.
      EntryTypesBinding binding_products = EntryTypesBinding.bind(products);

      id = R.id.salesProcesses;
      View salesProcesses = ViewBindings.findChildViewById(rootView, id);
      if (salesProcesses == null) {
        break missingId;
      }
      OrderEntriesBinding binding_salesProcesses = OrderEntriesBinding.bind(salesProcesses);

      id = R.id.settings;
      View settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }
      EntrySettingsCardBinding binding_settings = EntrySettingsCardBinding.bind(settings);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.transfer;
      View transfer = ViewBindings.findChildViewById(rootView, id);
      if (transfer == null) {
        break missingId;
      }
      // Last nested bind; if execution gets past it, every required view and section has resolved.
      BackupMenuBinding binding_transfer = BackupMenuBinding.bind(transfer);

      // The root must be a LinearLayout, or the cast throws a ClassCastException after all lookups
      // have succeeded.
      return new ActivityMainBinding((LinearLayout) rootView, binding_baseData,
          expirationDateReached, binding_lists, minStockReached, binding_movements, binding_products,
          binding_salesProcesses, binding_settings, toolbar, binding_transfer);
    }
    // getResourceName gives the id's package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
