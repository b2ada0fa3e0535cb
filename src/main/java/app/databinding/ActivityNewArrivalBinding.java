/*
 * Gives typed access to the views of the activity_new_arrival layout. Either inflate overload
 * builds the view tree and passes its root to bind. bind finds twenty-five required children by id
 * and passes them, with the root cast to RelativeLayout, to the private constructor. Because bind
 * is public and static, it also works on a tree inflated elsewhere. The resulting object holds
 * only final references, so it is filled once and never changes. A layout lacking any required id
 * makes bind throw rather than return a partial binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.attachments.AttachmentsView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityNewArrivalBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is the same object that was passed to bind,
   * so its real class must match the cast done there.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A custom view type from the attachments package, required by bind just like the platform and
   * Material widgets; removing it from the layout makes every bind call fail.
   */
  @NonNull
  public final AttachmentsView attachmentsView;

  @NonNull
  public final MaterialCardView attachmentsWrapper;

  @NonNull
  public final TextInputEditText date;

  @NonNull
  public final TextInputEditText ean;

  @NonNull
  public final ImageView eanScan;

  @NonNull
  public final TextInputEditText expirationDate;

  @NonNull
  public final TextInputLayout expirationDateLayout;

  @NonNull
  public final TextInputEditText note;

  @NonNull
  public final ImageView noteButton;

  @NonNull
  public final TextInputEditText product;

  @NonNull
  public final CircleImageView productImage;

  @NonNull
  public final TextInputEditText productStorageArea;

  @NonNull
  public final TextInputEditText quantity;

  @NonNull
  public final TextInputLayout quantityLayout;

  @NonNull
  public final Button quantityMinusButton;

  @NonNull
  public final Button quantityPlusButton;

  @NonNull
  public final TextView stock;

  @NonNull
  public final LinearLayout stockContainer;

  @NonNull
  public final TextInputEditText storageAreaCode;

  @NonNull
  public final ImageView storageAreaScan;

  @NonNull
  public final TextInputEditText supplier;

  @NonNull
  public final TextInputLayout supplierLayout;

  @NonNull
  public final TextInputEditText time;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppBarLayout toolbarContainer;

  private ActivityNewArrivalBinding(@NonNull RelativeLayout rootView,
      @NonNull AttachmentsView attachmentsView,
      @NonNull MaterialCardView attachmentsWrapper, @NonNull TextInputEditText date,
      @NonNull TextInputEditText ean, @NonNull ImageView eanScan,
      @NonNull TextInputEditText expirationDate, @NonNull TextInputLayout expirationDateLayout,
      @NonNull TextInputEditText note, @NonNull ImageView noteButton,
      @NonNull TextInputEditText product, @NonNull CircleImageView productImage,
      @NonNull TextInputEditText productStorageArea, @NonNull TextInputEditText quantity,
      @NonNull TextInputLayout quantityLayout, @NonNull Button quantityMinusButton,
      @NonNull Button quantityPlusButton, @NonNull TextView stock,
      @NonNull LinearLayout stockContainer, @NonNull TextInputEditText storageAreaCode,
      @NonNull ImageView storageAreaScan, @NonNull TextInputEditText supplier,
      @NonNull TextInputLayout supplierLayout, @NonNull TextInputEditText time,
      @NonNull Toolbar toolbar, @NonNull AppBarLayout toolbarContainer) {
    this.rootView = rootView;
    this.attachmentsView = attachmentsView;
    this.attachmentsWrapper = attachmentsWrapper;
    this.date = date;
    this.ean = ean;
    this.eanScan = eanScan;
    this.expirationDate = expirationDate;
    this.expirationDateLayout = expirationDateLayout;
    this.note = note;
    this.noteButton = noteButton;
    this.product = product;
    this.productImage = productImage;
    this.productStorageArea = productStorageArea;
    this.quantity = quantity;
    this.quantityLayout = quantityLayout;
    this.quantityMinusButton = quantityMinusButton;
    this.quantityPlusButton = quantityPlusButton;
    this.stock = stock;
    this.stockContainer = stockContainer;
    this.storageAreaCode = storageAreaCode;
    this.storageAreaScan = storageAreaScan;
    this.supplier = supplier;
    this.supplierLayout = supplierLayout;
    this.time = time;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers get the root's own class
   * without a cast; it is the top of the bound tree.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewArrivalBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout parameters from a parent and the
    // caller decides where to place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewArrivalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent; bind needs that root, and the parent, when given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_new_arrival, parent, false);
    // Attaching is done separately after inflation; passing true with a null parent fails at
    // addView, so true requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its id in id before searching beneath rootView, so when a view is missing,
   * leaving the labeled block leaves id naming exactly that view.
   */
  @NonNull
  public static ActivityNewArrivalBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    // Breaking out of this block is the only way to reach the throw below; when every view is
    // found, the method returns from inside it.
    missingId: {
      // Lookup order decides which missing view is reported: if both attachmentsView and toolbar
      // are absent, only attachmentsView is named, because the block is left at the first miss.
      id = R.id.attachmentsView;
      AttachmentsView attachmentsView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsView == null) {
        break missingId;
      }

      id = R.id.attachmentsWrapper;
      MaterialCardView attachmentsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsWrapper == null) {
        break missingId;
      }

      id = R.id.date;
      TextInputEditText date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.ean;
      TextInputEditText ean = ViewBindings.findChildViewById(rootView, id);
      if (ean == null) {
        break missingId;
      }

      id = R.id.eanScan;
      ImageView eanScan = ViewBindings.findChildViewById(rootView, id);
      if (eanScan == null) {
        break missingId;
      }

      id = R.id.expirationDate;
      TextInputEditText expirationDate = ViewBindings.findChildViewById(rootView, id);
      if (expirationDate == null) {
        break missingId;
      }

      id = R.id.expirationDateLayout;
      TextInputLayout expirationDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (expirationDateLayout == null) {
        break missingId;
      }

      id = R.id.note;
      TextInputEditText note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.noteButton;
      ImageView noteButton = ViewBindings.findChildViewById(rootView, id);
      if (noteButton == null) {
        break missingId;
      }

      id = R.id.product;
      TextInputEditText product = ViewBindings.findChildViewById(rootView, id);
      if (product == null) {
        break missingId;
      }

      id = R.id.productImage;
      CircleImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productStorageArea;
      TextInputEditText productStorageArea = ViewBindings.findChildViewById(rootView, id);
      if (productStorageArea == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextInputEditText quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.quantityLayout;
      TextInputLayout quantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (quantityLayout == null) {
        break missingId;
      }

      id = R.id.quantityMinusButton;
      Button quantityMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (quantityMinusButton == null) {
        break missingId;
      }

      id = R.id.quantityPlusButton;
      Button quantityPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (quantityPlusButton == null) {
        break missingId;
      }

      id = R.id.stock;
      TextView stock = ViewBindings.findChildViewById(rootView, id);
      if (stock == null) {
        break missingId;
      }

      id = R.id.stockContainer;
      LinearLayout stockContainer = ViewBindings.findChildViewById(rootView, id);
      if (stockContainer == null) {
        break missingId;
      }

      id = R.id.storageAreaCode;
      TextInputEditText storageAreaCode = ViewBindings.findChildViewById(rootView, id);
      if (storageAreaCode == null) {
        break missingId;
      }

      id = R.id.storageAreaScan;
      ImageView storageAreaScan = ViewBindings.findChildViewById(rootView, id);
      if (storageAreaScan == null) {
        break missingId;
      }

      id = R.id.supplier;
      TextInputEditText supplier = ViewBindings.findChildViewById(rootView, id);
      if (supplier == null) {
        break missingId;
      }

      id = R.id.supplierLayout;
      TextInputLayout supplierLayout = ViewBindings.findChildViewById(rootView, id);
      if (supplierLayout == null) {
        break missingId;
      }

      id = R.id.time;
      TextInputEditText time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      AppBarLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout; otherwise this cast throws ClassCastException
      // even though all children were found.
      return new ActivityNewArrivalBinding((RelativeLayout) rootView, attachmentsView,
          attachmentsWrapper, date, ean, eanScan, expirationDate, expirationDateLayout, note,
          noteButton, product, productImage, productStorageArea, quantity, quantityLayout,
          quantityMinusButton, quantityPlusButton, stock, stockContainer, storageAreaCode,
          storageAreaScan, supplier, supplierLayout, time, toolbar, toolbarContainer);
    }
    // Turns the id into a name of the form package:id/entry; for example, with ean absent but the
    // four earlier views present, id holds R.id.ean and the name ends in id/ean.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind and of both inflate overloads need no try block,
    // and a layout mismatch shows up as soon as binding runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
