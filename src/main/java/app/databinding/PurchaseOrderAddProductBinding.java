/*
 * Gives typed access to the views of the activity_new_purchaseorder_add_product layout, so callers
 * reach each input, checkbox, button and container through a field instead of looking it up by id.
 * Both inflate overloads build the view tree and hand it to bind. bind looks up every required
 * child in a fixed order, stops at the first one that is absent, and otherwise passes all of them
 * to the private constructor. Because bind is the only caller of that constructor, every public
 * field of a returned instance refers to a view found in the tree. The root is exposed through
 * getRoot with its concrete RelativeLayout type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class PurchaseOrderAddProductBinding implements ViewBinding {
  /**
   * The view that bind received, stored after a cast to RelativeLayout; every other field was
   * found as a child of it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputEditText discount;

  @NonNull
  public final CheckBox discountInPercent;

  @NonNull
  public final ImageView eanScan;

  @NonNull
  public final TextInputEditText expirationDate;

  @NonNull
  public final TextInputLayout expirationDateLayout;

  @NonNull
  public final CheckBox fastMode;

  @NonNull
  public final RelativeLayout fastModeWrapper;

  @NonNull
  public final TextInputEditText note;

  @NonNull
  public final ImageView noteButton;

  @NonNull
  public final ImageView productChoose;

  @NonNull
  public final TextInputEditText productEan;

  @NonNull
  public final CircleImageView productImage;

  @NonNull
  public final TextInputEditText productStorageAreaTitle;

  @NonNull
  public final TextInputEditText productTitle;

  @NonNull
  public final TextInputEditText quantity;

  @NonNull
  public final TextInputLayout quantityLayout;

  @NonNull
  public final Button quantityMinus;

  @NonNull
  public final Button quantityPlus;

  @NonNull
  public final TextView stock;

  @NonNull
  public final LinearLayout stockContainer;

  @NonNull
  public final TextInputEditText storageAreaCode;

  @NonNull
  public final ImageView storageAreaScan;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppBarLayout toolbarContainer;

  @NonNull
  public final TextInputEditText unitPrice;

  /**
   * Private, so instances come only from bind, which calls it after every lookup has succeeded; it
   * stores references and performs no checks of its own.
   */
  private PurchaseOrderAddProductBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText discount, @NonNull CheckBox discountInPercent,
      @NonNull ImageView eanScan, @NonNull TextInputEditText expirationDate,
      @NonNull TextInputLayout expirationDateLayout, @NonNull CheckBox fastMode,
      @NonNull RelativeLayout fastModeWrapper, @NonNull TextInputEditText note,
      @NonNull ImageView noteButton, @NonNull ImageView productChoose,
      @NonNull TextInputEditText productEan, @NonNull CircleImageView productImage,
      @NonNull TextInputEditText productStorageAreaTitle, @NonNull TextInputEditText productTitle,
      @NonNull TextInputEditText quantity, @NonNull TextInputLayout quantityLayout,
      @NonNull Button quantityMinus, @NonNull Button quantityPlus, @NonNull TextView stock,
      @NonNull LinearLayout stockContainer, @NonNull TextInputEditText storageAreaCode,
      @NonNull ImageView storageAreaScan, @NonNull Toolbar toolbar,
      @NonNull AppBarLayout toolbarContainer, @NonNull TextInputEditText unitPrice) {
    this.rootView = rootView;
    this.discount = discount;
    this.discountInPercent = discountInPercent;
    this.eanScan = eanScan;
    this.expirationDate = expirationDate;
    this.expirationDateLayout = expirationDateLayout;
    this.fastMode = fastMode;
    this.fastModeWrapper = fastModeWrapper;
    this.note = note;
    this.noteButton = noteButton;
    this.productChoose = productChoose;
    this.productEan = productEan;
    this.productImage = productImage;
    this.productStorageAreaTitle = productStorageAreaTitle;
    this.productTitle = productTitle;
    this.quantity = quantity;
    this.quantityLayout = quantityLayout;
    this.quantityMinus = quantityMinus;
    this.quantityPlus = quantityPlus;
    this.stock = stock;
    this.stockContainer = stockContainer;
    this.storageAreaCode = storageAreaCode;
    this.storageAreaScan = storageAreaScan;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
    this.unitPrice = unitPrice;
  }

  /**
   * Returns the same root on every call; the RelativeLayout return type narrows the View declared
   * by ViewBinding, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so no container's layout params are applied and the
   * caller must place getRoot into a hierarchy itself.
   */
  @NonNull
  public static PurchaseOrderAddProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it directly.
   */
  @NonNull
  public static PurchaseOrderAddProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than
    // parent; passing parent still lets LayoutInflater create layout params suited to it, and
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_new_purchaseorder_add_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing the exception is thrown while
    // the root is already a child of parent.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout, because it is cast to RelativeLayout when the result
   * is built; any other root type throws ClassCastException even when every lookup succeeds.
   */
  @NonNull
  public static PurchaseOrderAddProductBinding bind(@NonNull View rootView) {
    // Any required view that is missing ends up in the exception after this block.
    int id;
    // Each failed lookup breaks out with id still holding the id just tried, which is how the code
    // after the block knows which view to name; reaching the return inside means all lookups
    // succeeded.
    missingId: {
      id = R.id.discount;
      // findChildViewById yields null when nothing under rootView has the id; its result is
      // assigned to the declared type with no check, so a view of another class under the same id
      // throws ClassCastException here.
      TextInputEditText discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      // Order decides what is reported: if both discountInPercent and fastMode are missing, the
      // break happens here first, so only discountInPercent is named in the exception.
      id = R.id.discountInPercent;
      CheckBox discountInPercent = ViewBindings.findChildViewById(rootView, id);
      if (discountInPercent == null) {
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

      id = R.id.fastMode;
      CheckBox fastMode = ViewBindings.findChildViewById(rootView, id);
      if (fastMode == null) {
        break missingId;
      }

      id = R.id.fastModeWrapper;
      RelativeLayout fastModeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (fastModeWrapper == null) {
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

      id = R.id.productChoose;
      ImageView productChoose = ViewBindings.findChildViewById(rootView, id);
      if (productChoose == null) {
        break missingId;
      }

      id = R.id.productEan;
      TextInputEditText productEan = ViewBindings.findChildViewById(rootView, id);
      if (productEan == null) {
        break missingId;
      }

      id = R.id.productImage;
      CircleImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productStorageAreaTitle;
      TextInputEditText productStorageAreaTitle = ViewBindings.findChildViewById(rootView, id);
      if (productStorageAreaTitle == null) {
        break missingId;
      }

      id = R.id.productTitle;
      TextInputEditText productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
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

      id = R.id.quantityMinus;
      Button quantityMinus = ViewBindings.findChildViewById(rootView, id);
      if (quantityMinus == null) {
        break missingId;
      }

      id = R.id.quantityPlus;
      Button quantityPlus = ViewBindings.findChildViewById(rootView, id);
      if (quantityPlus == null) {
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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The constant is R.id.toolbar_container although the local and field are named
      // toolbarContainer, so a failure here reports a name ending in toolbar_container.
      id = R.id.toolbar_container;
      AppBarLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.unitPrice;
      TextInputEditText unitPrice = ViewBindings.findChildViewById(rootView, id);
      if (unitPrice == null) {
        break missingId;
      }

      // Reached only when all required lookups returned non-null views.
      return new PurchaseOrderAddProductBinding((RelativeLayout) rootView, discount,
          discountInPercent, eanScan, expirationDate, expirationDateLayout, fastMode,
          fastModeWrapper, note, noteButton, productChoose, productEan, productImage,
          productStorageAreaTitle, productTitle, quantity, quantityLayout, quantityMinus,
          quantityPlus, stock, stockContainer, storageAreaCode, storageAreaScan, toolbar,
          toolbarContainer, unitPrice);
    }
    // getResourceName returns the full name in package:type/entry form, so a missing productEan
    // gives a message ending in id/productEan; it throws Resources.NotFoundException instead if
    // rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned; the caller gets this NullPointerException, carrying the
    // resource name, and nothing else.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
