/*
 * Binds the activity_new_offer_add_product layout, rooted in a RelativeLayout, to twenty-six typed
 * final fields. A caller gets a binding from either inflate overload, which creates the view tree
 * and passes its root to bind, or by calling bind directly on a view it already has. bind looks up
 * the twenty-six ids one after another, casts each result to its field's type, and exits through a
 * single labelled block to throw a NullPointerException naming the first id with no view. Only a
 * complete set of views reaches the private constructor, so callers never see a partly filled
 * binding.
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

import ch.huber.storagemanager.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Final and with only a private constructor: bind is the only way to obtain an instance, and each
 * instance is fixed to the views it was built with.
 */
public final class NewOfferAddProductBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, whose return type is narrowed to RelativeLayout to match the
   * cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputEditText discount;

  /**
   * Typed as a CheckBox and found by its own id, separately from the discount text field and its
   * layout; bind requires all three.
   */
  @NonNull
  public final CheckBox discountInPercent;

  @NonNull
  public final TextInputLayout discountLayout;

  @NonNull
  public final TextInputEditText expirationDate;

  @NonNull
  public final TextInputLayout expirationDateLayout;

  @NonNull
  public final CheckBox fastMode;

  /**
   * Has the same class as the root but is a separate child view found by its own id; getRoot never
   * returns it.
   */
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
  public final ImageView productEanScan;

  /**
   * The cast in bind targets the imported circular image view class, so the layout must use that
   * class under this id or the cast throws.
   */
  @NonNull
  public final CircleImageView productImage;

  /**
   * Both this field and productTitle are TextInputEditText fields bound from distinct ids; bind
   * does not link them.
   */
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
   * Stores the references without checking them, relying on bind to have rejected nulls. The
   * parameter order must stay in step with the constructor call in bind, and the compiler cannot
   * catch two swapped arguments of the same type.
   */
  private NewOfferAddProductBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText discount, @NonNull CheckBox discountInPercent,
      @NonNull TextInputLayout discountLayout, @NonNull TextInputEditText expirationDate,
      @NonNull TextInputLayout expirationDateLayout, @NonNull CheckBox fastMode,
      @NonNull RelativeLayout fastModeWrapper, @NonNull TextInputEditText note,
      @NonNull ImageView noteButton, @NonNull ImageView productChoose,
      @NonNull TextInputEditText productEan, @NonNull ImageView productEanScan,
      @NonNull CircleImageView productImage, @NonNull TextInputEditText productStorageAreaTitle,
      @NonNull TextInputEditText productTitle, @NonNull TextInputEditText quantity,
      @NonNull TextInputLayout quantityLayout, @NonNull Button quantityMinus,
      @NonNull Button quantityPlus, @NonNull TextView stock,
      @NonNull LinearLayout stockContainer, @NonNull TextInputEditText storageAreaCode,
      @NonNull ImageView storageAreaScan, @NonNull Toolbar toolbar,
      @NonNull AppBarLayout toolbarContainer, @NonNull TextInputEditText unitPrice) {
    this.rootView = rootView;
    this.discount = discount;
    this.discountInPercent = discountInPercent;
    this.discountLayout = discountLayout;
    this.expirationDate = expirationDate;
    this.expirationDateLayout = expirationDateLayout;
    this.fastMode = fastMode;
    this.fastModeWrapper = fastModeWrapper;
    this.note = note;
    this.noteButton = noteButton;
    this.productChoose = productChoose;
    this.productEan = productEan;
    this.productEanScan = productEanScan;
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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewOfferAddProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the root has no container layout
    // params and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewOfferAddProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself, which bind needs. Had true been passed,
    // inflate would return the parent instead. The parent argument still supplies layout params,
    // and attaching is done below by addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_new_offer_add_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewOfferAddProductBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // A break from anywhere inside jumps past the return to the throw. The first id found missing
    // is therefore the only one reported, and later ids are not looked up.
    missingId: {
      id = R.id.discount;
      // findChildViewById returns null when no descendant of the root has this id. A view found
      // under the id but of another class throws ClassCastException here rather than being
      // reported as missing.
      TextInputEditText discount = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.discountInPercent;
      CheckBox discountInPercent = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (discountInPercent == null) {
        break missingId;
      }

      id = R.id.discountLayout;
      TextInputLayout discountLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (discountLayout == null) {
        break missingId;
      }

      id = R.id.expirationDate;
      TextInputEditText expirationDate = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (expirationDate == null) {
        break missingId;
      }

      id = R.id.expirationDateLayout;
      TextInputLayout expirationDateLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (expirationDateLayout == null) {
        break missingId;
      }

      id = R.id.fastMode;
      CheckBox fastMode = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (fastMode == null) {
        break missingId;
      }

      // If fastMode and fastModeWrapper are both absent, bind stops at fastMode and the message
      // names it alone.
      id = R.id.fastModeWrapper;
      RelativeLayout fastModeWrapper = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (fastModeWrapper == null) {
        break missingId;
      }

      id = R.id.note;
      TextInputEditText note = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.noteButton;
      ImageView noteButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (noteButton == null) {
        break missingId;
      }

      id = R.id.productChoose;
      ImageView productChoose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (productChoose == null) {
        break missingId;
      }

      id = R.id.productEan;
      TextInputEditText productEan = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (productEan == null) {
        break missingId;
      }

      id = R.id.productEanScan;
      ImageView productEanScan = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (productEanScan == null) {
        break missingId;
      }

      id = R.id.productImage;
      CircleImageView productImage = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productStorageAreaTitle;
      TextInputEditText productStorageAreaTitle = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (productStorageAreaTitle == null) {
        break missingId;
      }

      id = R.id.productTitle;
      TextInputEditText productTitle = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextInputEditText quantity = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.quantityLayout;
      TextInputLayout quantityLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (quantityLayout == null) {
        break missingId;
      }

      id = R.id.quantityMinus;
      Button quantityMinus = (Button) ViewBindings.findChildViewById(rootView, id);
      if (quantityMinus == null) {
        break missingId;
      }

      id = R.id.quantityPlus;
      Button quantityPlus = (Button) ViewBindings.findChildViewById(rootView, id);
      if (quantityPlus == null) {
        break missingId;
      }

      id = R.id.stock;
      TextView stock = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stock == null) {
        break missingId;
      }

      id = R.id.stockContainer;
      LinearLayout stockContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (stockContainer == null) {
        break missingId;
      }

      id = R.id.storageAreaCode;
      TextInputEditText storageAreaCode = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (storageAreaCode == null) {
        break missingId;
      }

      id = R.id.storageAreaScan;
      ImageView storageAreaScan = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (storageAreaScan == null) {
        break missingId;
      }

      // Same id name as in the other activity bindings; the search is limited to this root's
      // descendants, so other layouts do not affect the result.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      AppBarLayout toolbarContainer = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // Last lookup in the chain. If every earlier id is present but this one is missing, the
      // exception names unitPrice.
      id = R.id.unitPrice;
      TextInputEditText unitPrice = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (unitPrice == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout top element; any other class throws
      // ClassCastException, even when all twenty-six children are present.
      return new NewOfferAddProductBinding((RelativeLayout) rootView, discount, discountInPercent,
          discountLayout, expirationDate, expirationDateLayout, fastMode, fastModeWrapper, note,
          noteButton, productChoose, productEan, productEanScan, productImage,
          productStorageAreaTitle, productTitle, quantity, quantityLayout, quantityMinus,
          quantityPlus, stock, stockContainer, storageAreaCode, storageAreaScan, toolbar,
          toolbarContainer, unitPrice);
    }
    // id holds whichever lookup broke out last, and getResourceName expands it to the
    // package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
