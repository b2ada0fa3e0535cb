/*
 * Binds the views of the activity_new_inventory layout, rooted in a RelativeLayout, to one typed
 * final field each. Both inflate overloads end in bind: the one-argument form inflates with no
 * parent and no attaching, and the three-argument form can first add the root to a parent. bind
 * fetches twenty-four child views by id, in the same order as the fields are declared, casting
 * each to its field's type. The first id that yields no view aborts the whole binding with a
 * NullPointerException naming that id. A finished binding only hands out references to views; it
 * keeps no other state and calls nothing on them.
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
import ch.huber.storagemanager.activities.attachments.AttachmentsView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * There is no public constructor, so a NewInventoryBinding exists only after bind has found every
 * required view.
 */
public final class NewInventoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind casts the view found under this id to the app's AttachmentsView class, so the layout must
   * declare that class for it.
   */
  @NonNull
  public final AttachmentsView attachmentsView;

  @NonNull
  public final MaterialCardView attachmentsWrapper;

  /**
   * Each TextInputEditText and each TextInputLayout field is looked up under its own id; bind
   * never derives one from another, so removing either from the layout makes bind throw.
   */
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
  public final CheckBox fastMode;

  @NonNull
  public final TextInputEditText note;

  @NonNull
  public final ImageView noteButton;

  @NonNull
  public final TextInputEditText product;

  /**
   * bind casts to the imported circular image view class, so a plain ImageView under this id would
   * throw ClassCastException there.
   */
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
  public final TextInputEditText time;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppBarLayout toolbarContainer;

  /**
   * Only stores references. The argument order must match the call at the end of bind, and because
   * many parameters share a type, two swapped arguments would still compile.
   */
  private NewInventoryBinding(@NonNull RelativeLayout rootView,
      @NonNull AttachmentsView attachmentsView, @NonNull MaterialCardView attachmentsWrapper,
      @NonNull TextInputEditText date, @NonNull TextInputEditText ean, @NonNull ImageView eanScan,
      @NonNull TextInputEditText expirationDate, @NonNull TextInputLayout expirationDateLayout,
      @NonNull CheckBox fastMode, @NonNull TextInputEditText note, @NonNull ImageView noteButton,
      @NonNull TextInputEditText product, @NonNull CircleImageView productImage,
      @NonNull TextInputEditText productStorageArea, @NonNull TextInputEditText quantity,
      @NonNull TextInputLayout quantityLayout, @NonNull Button quantityMinusButton,
      @NonNull Button quantityPlusButton, @NonNull TextView stock,
      @NonNull LinearLayout stockContainer, @NonNull TextInputEditText storageAreaCode,
      @NonNull ImageView storageAreaScan, @NonNull TextInputEditText time,
      @NonNull Toolbar toolbar, @NonNull AppBarLayout toolbarContainer) {
    this.rootView = rootView;
    this.attachmentsView = attachmentsView;
    this.attachmentsWrapper = attachmentsWrapper;
    this.date = date;
    this.ean = ean;
    this.eanScan = eanScan;
    this.expirationDate = expirationDate;
    this.expirationDateLayout = expirationDateLayout;
    this.fastMode = fastMode;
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
    this.time = time;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container. attachToParent is false,
    // so the null parent is never used.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the inflated root instead of the parent, which bind needs.
    // Passing parent still applies its layout params. If attachToParent is true, addView then runs
    // on parent, which must not be null.
    View root = inflater.inflate(R.layout.activity_new_inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewInventoryBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // The labelled block turns every missed lookup into one exit path. If product and time are
    // both absent, the break happens at product first, so the message names product and time is
    // never looked up.
    missingId: {
      id = R.id.attachmentsView;
      // findChildViewById searches the root's descendants and returns null when no view carries
      // the id. A view that has the id but is of another class throws ClassCastException on the
      // cast and never reaches the null check.
      AttachmentsView attachmentsView = (AttachmentsView) ViewBindings.findChildViewById(rootView, id);
      if (attachmentsView == null) {
        break missingId;
      }

      id = R.id.attachmentsWrapper;
      MaterialCardView attachmentsWrapper = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (attachmentsWrapper == null) {
        break missingId;
      }

      id = R.id.date;
      TextInputEditText date = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.ean;
      TextInputEditText ean = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (ean == null) {
        break missingId;
      }

      id = R.id.eanScan;
      ImageView eanScan = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (eanScan == null) {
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

      id = R.id.product;
      TextInputEditText product = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (product == null) {
        break missingId;
      }

      id = R.id.productImage;
      CircleImageView productImage = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productStorageArea;
      TextInputEditText productStorageArea = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (productStorageArea == null) {
        break missingId;
      }

      // This id is also used in the product list fragment binding, but each binding resolves it
      // inside its own root, so the two lookups do not interfere.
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

      id = R.id.quantityMinusButton;
      Button quantityMinusButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (quantityMinusButton == null) {
        break missingId;
      }

      id = R.id.quantityPlusButton;
      Button quantityPlusButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (quantityPlusButton == null) {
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

      id = R.id.time;
      TextInputEditText time = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is the last required lookup, so reaching the return below means all twenty-four ids
      // produced a view.
      id = R.id.toolbarContainer;
      AppBarLayout toolbarContainer = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // The root cast succeeds only when the layout's top element is a RelativeLayout. The views
      // are passed in constructor parameter order.
      return new NewInventoryBinding((RelativeLayout) rootView, attachmentsView,
          attachmentsWrapper, date, ean, eanScan, expirationDate, expirationDateLayout, fastMode,
          note, noteButton, product, productImage, productStorageArea, quantity, quantityLayout,
          quantityMinusButton, quantityPlusButton, stock, stockContainer, storageAreaCode,
          storageAreaScan, time, toolbar, toolbarContainer);
    }
    // id still holds the first id that gave no view. getResourceName turns it into its full
    // package:type/entry name, so the message names the view instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing in this class catches the exception, so a layout that lacks a required view fails at
    // binding time rather than later, when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
