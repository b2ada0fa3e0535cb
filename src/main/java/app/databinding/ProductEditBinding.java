/*
 * Holds typed, non-null references to the views of the product edit layout, so callers can use
 * fields instead of repeated id lookups. A caller either calls inflate, which builds the layout
 * from the fragment_product_edit resource and passes the new root on, or calls bind directly with
 * a root view it already has. bind looks up every required id under that root in a fixed order.
 * Only when all are found does it hand them to the private constructor, which stores each one in a
 * final field. The finished object never changes, and getRoot exposes the root view to satisfy the
 * ViewBinding contract.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.activities.attachments.AttachmentsView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. Every public field is
 * final and set once in the constructor, so an instance stays tied to the one view tree it was
 * built from. A freshly inflated tree needs a new instance.
 */
public final class ProductEditBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot. Its type is RelativeLayout because bind casts
   * the root to that class, and that cast throws ClassCastException if the layout's top view is
   * any other kind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputEditText articleNr;

  /**
   * Custom view type from the app's attachments package. The lookup in bind assigns it to an
   * AttachmentsView variable, so the view carrying this id in the layout must be of that class.
   */
  @NonNull
  public final AttachmentsView attachmentsView;

  @NonNull
  public final Button cameraButton;

  @NonNull
  public final TextInputEditText category;

  @NonNull
  public final TextInputEditText color;

  @NonNull
  public final ImageView colorButton;

  /**
   * There are three numbered custom attribute slots, and each has four views: a text field, an
   * ImageView button, a RelativeLayout container and a TextInputLayout. All three slots are
   * declared, passed and looked up in that same order.
   */
  @NonNull
  public final TextInputEditText customAttribute1;

  @NonNull
  public final ImageView customAttribute1Button;

  @NonNull
  public final RelativeLayout customAttribute1Container;

  @NonNull
  public final TextInputLayout customAttribute1Layout;

  @NonNull
  public final TextInputEditText customAttribute2;

  @NonNull
  public final ImageView customAttribute2Button;

  @NonNull
  public final RelativeLayout customAttribute2Container;

  @NonNull
  public final TextInputLayout customAttribute2Layout;

  @NonNull
  public final TextInputEditText customAttribute3;

  @NonNull
  public final ImageView customAttribute3Button;

  @NonNull
  public final RelativeLayout customAttribute3Container;

  @NonNull
  public final TextInputLayout customAttribute3Layout;

  /**
   * A MaterialCardView, unlike the other containers here, which are RelativeLayout or
   * LinearLayout. Code that handles containers by type must allow for this difference.
   */
  @NonNull
  public final MaterialCardView dependenciesContainer;

  @NonNull
  public final ImageView dependencyTransactions;

  @NonNull
  public final TextInputEditText description;

  @NonNull
  public final TextInputEditText eanCode;

  @NonNull
  public final ImageView eanCodeScanButton;

  @NonNull
  public final TextInputEditText expirationDate;

  @NonNull
  public final TextInputLayout expirationDateLayout;

  @NonNull
  public final Button galleryButton;

  @NonNull
  public final TextInputEditText initialStock;

  @NonNull
  public final TextInputLayout initialStockLayout;

  @NonNull
  public final TextInputEditText minPurchaseQuantity;

  /**
   * Minus and plus controls come in pairs, one pair for minPurchaseQuantity and one for minStock.
   * These pairs are Buttons, while the small action controls such as colorButton, sizeButton and
   * unitButton are ImageViews.
   */
  @NonNull
  public final Button minPurchaseQuantityMinusButton;

  @NonNull
  public final Button minPurchaseQuantityPlusButton;

  @NonNull
  public final TextInputEditText minStock;

  @NonNull
  public final Button minStockMinusButton;

  @NonNull
  public final Button minStockPlusButton;

  /**
   * CircleImageView from the de.hdodenhof library, which extends ImageView. cameraButton and
   * galleryButton are separate Button fields with their own ids.
   */
  @NonNull
  public final CircleImageView picture;

  @NonNull
  public final TextInputEditText purchasePrice;

  @NonNull
  public final TextInputEditText salePrice;

  @NonNull
  public final TextInputEditText size;

  @NonNull
  public final ImageView sizeButton;

  /**
   * A plain TextView, unlike initialStock and minStock, which are TextInputEditText fields. It has
   * its own id and is looked up separately from stockContainer.
   */
  @NonNull
  public final TextView stock;

  @NonNull
  public final LinearLayout stockContainer;

  @NonNull
  public final TextInputEditText storageArea;

  @NonNull
  public final TextInputEditText supplier;

  @NonNull
  public final TextInputLayout supplierLayout;

  @NonNull
  public final TextInputEditText tax;

  /**
   * The only CheckBox among the fields. It is looked up by its own id and has no link to the tax
   * field inside this class.
   */
  @NonNull
  public final CheckBox taxDefaultCheckbox;

  @NonNull
  public final TextInputEditText title;

  @NonNull
  public final TextInputEditText unit;

  @NonNull
  public final ImageView unitButton;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null. The parameter order must match the call in bind exactly. Many parameters share a
   * type, such as TextInputEditText, so swapping two would still compile but would wire the wrong
   * views to the fields.
   */
  private ProductEditBinding(@NonNull RelativeLayout rootView, @NonNull TextInputEditText articleNr,
      @NonNull AttachmentsView attachmentsView, @NonNull Button cameraButton,
      @NonNull TextInputEditText category, @NonNull TextInputEditText color,
      @NonNull ImageView colorButton, @NonNull TextInputEditText customAttribute1,
      @NonNull ImageView customAttribute1Button,
      @NonNull RelativeLayout customAttribute1Container,
      @NonNull TextInputLayout customAttribute1Layout,
      @NonNull TextInputEditText customAttribute2, @NonNull ImageView customAttribute2Button,
      @NonNull RelativeLayout customAttribute2Container,
      @NonNull TextInputLayout customAttribute2Layout,
      @NonNull TextInputEditText customAttribute3, @NonNull ImageView customAttribute3Button,
      @NonNull RelativeLayout customAttribute3Container,
      @NonNull TextInputLayout customAttribute3Layout,
      @NonNull MaterialCardView dependenciesContainer,
      @NonNull ImageView dependencyTransactions, @NonNull TextInputEditText description,
      @NonNull TextInputEditText eanCode, @NonNull ImageView eanCodeScanButton,
      @NonNull TextInputEditText expirationDate, @NonNull TextInputLayout expirationDateLayout,
      @NonNull Button galleryButton, @NonNull TextInputEditText initialStock,
      @NonNull TextInputLayout initialStockLayout,
      @NonNull TextInputEditText minPurchaseQuantity,
      @NonNull Button minPurchaseQuantityMinusButton,
      @NonNull Button minPurchaseQuantityPlusButton, @NonNull TextInputEditText minStock,
      @NonNull Button minStockMinusButton, @NonNull Button minStockPlusButton,
      @NonNull CircleImageView picture, @NonNull TextInputEditText purchasePrice,
      @NonNull TextInputEditText salePrice, @NonNull TextInputEditText size,
      @NonNull ImageView sizeButton, @NonNull TextView stock,
      @NonNull LinearLayout stockContainer, @NonNull TextInputEditText storageArea,
      @NonNull TextInputEditText supplier, @NonNull TextInputLayout supplierLayout,
      @NonNull TextInputEditText tax, @NonNull CheckBox taxDefaultCheckbox,
      @NonNull TextInputEditText title, @NonNull TextInputEditText unit,
      @NonNull ImageView unitButton) {
    // One plain assignment per field with no checks of its own; all validation happens in bind
    // before this runs.
    this.rootView = rootView;
    this.articleNr = articleNr;
    this.attachmentsView = attachmentsView;
    this.cameraButton = cameraButton;
    this.category = category;
    this.color = color;
    this.colorButton = colorButton;
    this.customAttribute1 = customAttribute1;
    this.customAttribute1Button = customAttribute1Button;
    this.customAttribute1Container = customAttribute1Container;
    this.customAttribute1Layout = customAttribute1Layout;
    this.customAttribute2 = customAttribute2;
    this.customAttribute2Button = customAttribute2Button;
    this.customAttribute2Container = customAttribute2Container;
    this.customAttribute2Layout = customAttribute2Layout;
    this.customAttribute3 = customAttribute3;
    this.customAttribute3Button = customAttribute3Button;
    this.customAttribute3Container = customAttribute3Container;
    this.customAttribute3Layout = customAttribute3Layout;
    this.dependenciesContainer = dependenciesContainer;
    this.dependencyTransactions = dependencyTransactions;
    this.description = description;
    this.eanCode = eanCode;
    this.eanCodeScanButton = eanCodeScanButton;
    this.expirationDate = expirationDate;
    this.expirationDateLayout = expirationDateLayout;
    this.galleryButton = galleryButton;
    this.initialStock = initialStock;
    this.initialStockLayout = initialStockLayout;
    this.minPurchaseQuantity = minPurchaseQuantity;
    this.minPurchaseQuantityMinusButton = minPurchaseQuantityMinusButton;
    this.minPurchaseQuantityPlusButton = minPurchaseQuantityPlusButton;
    this.minStock = minStock;
    this.minStockMinusButton = minStockMinusButton;
    this.minStockPlusButton = minStockPlusButton;
    this.picture = picture;
    this.purchasePrice = purchasePrice;
    this.salePrice = salePrice;
    this.size = size;
    this.sizeButton = sizeButton;
    this.stock = stock;
    this.stockContainer = stockContainer;
    this.storageArea = storageArea;
    this.supplier = supplier;
    this.supplierLayout = supplierLayout;
    this.tax = tax;
    this.taxDefaultCheckbox = taxDefaultCheckbox;
    this.title = title;
    this.unit = unit;
    this.unitButton = unitButton;
  }

  /**
   * Returns the same view bind received, typed as RelativeLayout. Java allows this narrower return
   * type as a covariant override of ViewBinding.getRoot, so callers get RelativeLayout without
   * casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the layout and binds it in one call. For example, inflate(inflater, container, false)
   * returns a binding whose root has layout params created for container but is not yet added to
   * it. Passing true also adds the root to container before binding.
   */
  @NonNull
  public static ProductEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is always false here, so the inflater uses parent only to create
    // layout params. With false, the inflater returns the inflated view itself rather than parent,
    // so bind always receives the layout's own top view.
    View root = inflater.inflate(ch.huber.storagemanager.R.layout.fragment_product_edit, parent, false);
    // If attachToParent is true, parent must not be null, because addView is called on it directly
    // and a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // When attachToParent is true, the view is already added to parent before this runs. If bind
    // then throws, the view stays attached.
    return bind(root);
  }

  /**
   * Works on any root view already built from this layout, not only one produced by inflate.
   * Lookups follow the field order, so if two views are missing, only the first in that order is
   * reported. A view found under the right id but of another class fails its assignment with
   * ClassCastException, not the missing-id exception.
   */
  @NonNull
  public static ProductEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Labeled block used as a single exit. Any break missingId skips the constructor call and
    // falls through to the error path after the block. Success returns from inside the block, so
    // failure needs no extra flag.
    missingId: {
      id = ch.huber.storagemanager.R.id.articleNr;
      // findChildViewById infers its return type from the variable it is assigned to. The declared
      // type on the left therefore decides which view class is expected for this id.
      TextInputEditText articleNr = ViewBindings.findChildViewById(rootView, id);
      if (articleNr == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.attachmentsView;
      AttachmentsView attachmentsView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsView == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.cameraButton;
      Button cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.category;
      TextInputEditText category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      // Worked case: if the layout lacks color, id still holds R.id.color when the break runs.
      // getResourceName then gives a name in package:type/entry form ending in id/color, and the
      // exception message names that view.
      id = ch.huber.storagemanager.R.id.color;
      TextInputEditText color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.colorButton;
      ImageView colorButton = ViewBindings.findChildViewById(rootView, id);
      if (colorButton == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.customAttribute1;
      TextInputEditText customAttribute1 = ViewBindings.findChildViewById(rootView, id);
      if (customAttribute1 == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.customAttribute1Button;
      ImageView customAttribute1Button = ViewBindings.findChildViewById(rootView, id);
      if (customAttribute1Button == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.customAttribute1Container;
      RelativeLayout customAttribute1Container = ViewBindings.findChildViewById(rootView, id);
      if (customAttribute1Container == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.customAttribute1Layout;
      TextInputLayout customAttribute1Layout = ViewBindings.findChildViewById(rootView, id);
      if (customAttribute1Layout == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.customAttribute2;
      TextInputEditText customAttribute2 = ViewBindings.findChildViewById(rootView, id);
      if (customAttribute2 == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.customAttribute2Button;
      ImageView customAttribute2Button = ViewBindings.findChildViewById(rootView, id);
      if (customAttribute2Button == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.customAttribute2Container;
      RelativeLayout customAttribute2Container = ViewBindings.findChildViewById(rootView, id);
      if (customAttribute2Container == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.customAttribute2Layout;
      TextInputLayout customAttribute2Layout = ViewBindings.findChildViewById(rootView, id);
      if (customAttribute2Layout == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.customAttribute3;
      TextInputEditText customAttribute3 = ViewBindings.findChildViewById(rootView, id);
      if (customAttribute3 == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.customAttribute3Button;
      ImageView customAttribute3Button = ViewBindings.findChildViewById(rootView, id);
      if (customAttribute3Button == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.customAttribute3Container;
      RelativeLayout customAttribute3Container = ViewBindings.findChildViewById(rootView, id);
      if (customAttribute3Container == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.customAttribute3Layout;
      TextInputLayout customAttribute3Layout = ViewBindings.findChildViewById(rootView, id);
      if (customAttribute3Layout == null) {
        break missingId;
      }

      // Like every other lookup, this one is unconditional; the layout must always contain this
      // card, even if calling code hides it later.
      id = ch.huber.storagemanager.R.id.dependenciesContainer;
      MaterialCardView dependenciesContainer = ViewBindings.findChildViewById(rootView, id);
      if (dependenciesContainer == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.dependencyTransactions;
      ImageView dependencyTransactions = ViewBindings.findChildViewById(rootView, id);
      if (dependencyTransactions == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.description;
      TextInputEditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.eanCode;
      TextInputEditText eanCode = ViewBindings.findChildViewById(rootView, id);
      if (eanCode == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.eanCodeScanButton;
      ImageView eanCodeScanButton = ViewBindings.findChildViewById(rootView, id);
      if (eanCodeScanButton == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.expirationDate;
      TextInputEditText expirationDate = ViewBindings.findChildViewById(rootView, id);
      if (expirationDate == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.expirationDateLayout;
      TextInputLayout expirationDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (expirationDateLayout == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.galleryButton;
      Button galleryButton = ViewBindings.findChildViewById(rootView, id);
      if (galleryButton == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.initialStock;
      TextInputEditText initialStock = ViewBindings.findChildViewById(rootView, id);
      if (initialStock == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.initialStockLayout;
      TextInputLayout initialStockLayout = ViewBindings.findChildViewById(rootView, id);
      if (initialStockLayout == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.minPurchaseQuantity;
      TextInputEditText minPurchaseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (minPurchaseQuantity == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.minPurchaseQuantityMinusButton;
      Button minPurchaseQuantityMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (minPurchaseQuantityMinusButton == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.minPurchaseQuantityPlusButton;
      Button minPurchaseQuantityPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (minPurchaseQuantityPlusButton == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.minStock;
      TextInputEditText minStock = ViewBindings.findChildViewById(rootView, id);
      if (minStock == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.minStockMinusButton;
      Button minStockMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (minStockMinusButton == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.minStockPlusButton;
      Button minStockPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (minStockPlusButton == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.picture;
      CircleImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.purchasePrice;
      TextInputEditText purchasePrice = ViewBindings.findChildViewById(rootView, id);
      if (purchasePrice == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.salePrice;
      TextInputEditText salePrice = ViewBindings.findChildViewById(rootView, id);
      if (salePrice == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.size;
      TextInputEditText size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.sizeButton;
      ImageView sizeButton = ViewBindings.findChildViewById(rootView, id);
      if (sizeButton == null) {
        break missingId;
      }

      // The lookup type TextView here and LinearLayout in the next step must match the layout
      // exactly, as with every field.
      id = ch.huber.storagemanager.R.id.stock;
      TextView stock = ViewBindings.findChildViewById(rootView, id);
      if (stock == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.stockContainer;
      LinearLayout stockContainer = ViewBindings.findChildViewById(rootView, id);
      if (stockContainer == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.storageArea;
      TextInputEditText storageArea = ViewBindings.findChildViewById(rootView, id);
      if (storageArea == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.supplier;
      TextInputEditText supplier = ViewBindings.findChildViewById(rootView, id);
      if (supplier == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.supplierLayout;
      TextInputLayout supplierLayout = ViewBindings.findChildViewById(rootView, id);
      if (supplierLayout == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.tax;
      TextInputEditText tax = ViewBindings.findChildViewById(rootView, id);
      if (tax == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.taxDefaultCheckbox;
      CheckBox taxDefaultCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (taxDefaultCheckbox == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.title;
      TextInputEditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.unit;
      TextInputEditText unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      // Last lookup. If it fails, id holds unitButton's value, so the message names unitButton. If
      // it succeeds, control reaches the constructor call.
      id = ch.huber.storagemanager.R.id.unitButton;
      ImageView unitButton = ViewBindings.findChildViewById(rootView, id);
      if (unitButton == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The cast to RelativeLayout is the only check
      // made on rootView itself; none of the lookups tests rootView's own id or class.
      return new ProductEditBinding((RelativeLayout) rootView, articleNr, attachmentsView,
          cameraButton, category, color, colorButton, customAttribute1, customAttribute1Button,
          customAttribute1Container, customAttribute1Layout, customAttribute2, customAttribute2Button,
          customAttribute2Container, customAttribute2Layout, customAttribute3, customAttribute3Button,
          customAttribute3Container, customAttribute3Layout, dependenciesContainer,
          dependencyTransactions, description, eanCode, eanCodeScanButton, expirationDate,
          expirationDateLayout, galleryButton, initialStock, initialStockLayout, minPurchaseQuantity,
          minPurchaseQuantityMinusButton, minPurchaseQuantityPlusButton, minStock,
          minStockMinusButton, minStockPlusButton, picture, purchasePrice, salePrice, size,
          sizeButton, stock, stockContainer, storageArea, supplier, supplierLayout, tax,
          taxDefaultCheckbox, title, unit, unitButton);
    }
    // This String shares its name with the block label. Java keeps labels in their own namespace,
    // so the two do not clash. getResourceName turns the last id tried into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller always gets either a complete binding or an exception naming
    // the first missing view, never a partly filled object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
