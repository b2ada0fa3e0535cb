/*
 * Gives typed access to a LinearLayout-rooted form holding four text input fields, two of them
 * wrapped in TextInputLayouts that have their own IDs, plus a product picture, two text views, a
 * wrapper layout and a toolbar. inflate inflates the form layout and hands its root to bind. bind
 * looks up each child in alphabetical order of field name and builds the binding through the
 * private constructor only if all are found; otherwise it throws, naming the first missing ID.
 * None of these views is optional.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import ch.huber.storagemanager.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PurchaseOrderProductQuantityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText dialogBookDate;

  @NonNull
  public final TextInputEditText dialogBookExpirationDate;

  /**
   * The layout around the expiration date field has its own ID, so both it and the field inside it
   * must be present for bind to succeed.
   */
  @NonNull
  public final TextInputLayout dialogBookExpirationDateLayout;

  @NonNull
  public final CircleImageView dialogBookProductPicture;

  @NonNull
  public final TextView dialogBookProductQunatityOrdered;

  @NonNull
  public final TextView dialogBookProductTitle;

  @NonNull
  public final RelativeLayout dialogBookProductWrapper;

  @NonNull
  public final TextInputEditText dialogBookQuantity;

  @NonNull
  public final TextInputLayout dialogBookQuantityLayout;

  @NonNull
  public final TextInputEditText dialogBookTime;

  /**
   * This is the platform android.widget.Toolbar, not the AndroidX one, so the layout must use that
   * class for this ID or bind fails with ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so only bind creates instances, after checking each argument for null; the
   * constructor only stores the references.
   */
  private PurchaseOrderProductQuantityBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText dialogBookDate,
      @NonNull TextInputEditText dialogBookExpirationDate,
      @NonNull TextInputLayout dialogBookExpirationDateLayout,
      @NonNull CircleImageView dialogBookProductPicture,
      @NonNull TextView dialogBookProductQunatityOrdered, @NonNull TextView dialogBookProductTitle,
      @NonNull RelativeLayout dialogBookProductWrapper, @NonNull TextInputEditText dialogBookQuantity,
      @NonNull TextInputLayout dialogBookQuantityLayout,
      @NonNull TextInputEditText dialogBookTime, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.dialogBookDate = dialogBookDate;
    this.dialogBookExpirationDate = dialogBookExpirationDate;
    this.dialogBookExpirationDateLayout = dialogBookExpirationDateLayout;
    this.dialogBookProductPicture = dialogBookProductPicture;
    this.dialogBookProductQunatityOrdered = dialogBookProductQunatityOrdered;
    this.dialogBookProductTitle = dialogBookProductTitle;
    this.dialogBookProductWrapper = dialogBookProductWrapper;
    this.dialogBookQuantity = dialogBookQuantity;
    this.dialogBookQuantityLayout = dialogBookQuantityLayout;
    this.dialogBookTime = dialogBookTime;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseOrderProductQuantityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root for bind, while parent still supplies its layout
    // params; if attachToParent is true, parent must not be null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_book_purchase_order_product_quantity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseOrderProductQuantityBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first one missing is reported below.
    int id;
    missingId: {
      // The date field is looked up first, so if it is missing, its ID is reported even when later
      // views are missing too.
      id = R.id.dialog_book_date;
      TextInputEditText dialogBookDate = ViewBindings.findChildViewById(rootView, id);
      if (dialogBookDate == null) {
        break missingId;
      }

      id = R.id.dialog_book_expiration_date;
      TextInputEditText dialogBookExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (dialogBookExpirationDate == null) {
        break missingId;
      }

      id = R.id.dialog_book_expiration_date_layout;
      // The lookup returns View, and the cast to TextInputLayout happens at this assignment, so a
      // layout that gives this ID another class throws ClassCastException here.
      TextInputLayout dialogBookExpirationDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogBookExpirationDateLayout == null) {
        break missingId;
      }

      id = R.id.dialog_book_product_picture;
      CircleImageView dialogBookProductPicture = ViewBindings.findChildViewById(rootView, id);
      if (dialogBookProductPicture == null) {
        break missingId;
      }

      id = R.id.dialog_book_product_qunatity_ordered;
      TextView dialogBookProductQunatityOrdered = ViewBindings.findChildViewById(rootView, id);
      if (dialogBookProductQunatityOrdered == null) {
        break missingId;
      }

      id = R.id.dialog_book_product_title;
      TextView dialogBookProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogBookProductTitle == null) {
        break missingId;
      }

      id = R.id.dialog_book_product_wrapper;
      RelativeLayout dialogBookProductWrapper = ViewBindings.findChildViewById(rootView, id);
      if (dialogBookProductWrapper == null) {
        break missingId;
      }

      id = R.id.dialog_book_quantity;
      TextInputEditText dialogBookQuantity = ViewBindings.findChildViewById(rootView, id);
      if (dialogBookQuantity == null) {
        break missingId;
      }

      id = R.id.dialog_book_quantity_layout;
      // As with the expiration date, the quantity layout and its field are separate required
      // views, and each is checked on its own.
      TextInputLayout dialogBookQuantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogBookQuantityLayout == null) {
        break missingId;
      }

      id = R.id.dialog_book_time;
      TextInputEditText dialogBookTime = ViewBindings.findChildViewById(rootView, id);
      if (dialogBookTime == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The cast here is to the platform Toolbar type named in the imports. An AndroidX Toolbar
      // under this ID would throw ClassCastException instead of reaching the null check.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only once every lookup above has found its view. The cast requires the root itself
      // to be a LinearLayout.
      return new PurchaseOrderProductQuantityBinding((LinearLayout) rootView, dialogBookDate,
          dialogBookExpirationDate, dialogBookExpirationDateLayout, dialogBookProductPicture,
          dialogBookProductQunatityOrdered, dialogBookProductTitle, dialogBookProductWrapper,
          dialogBookQuantity, dialogBookQuantityLayout, dialogBookTime, toolbar);
    }
    // id holds the ID of the failed lookup. For example, if every view up to dialog_book_time is
    // found but the toolbar is not, the message names R.id.toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
