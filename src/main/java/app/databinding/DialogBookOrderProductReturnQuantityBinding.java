/*
 * Binds the dialog_book_order_product_return_quantity layout, a LinearLayout root with several
 * parts. It has date, time and expiration-date inputs, a quantity input with its wrapper layout,
 * and an ordered-quantity text. It also has a product picture, title and wrapper, plus a toolbar.
 * The only inflate overload takes a parent and an attach flag; it inflates unattached, optionally
 * adds the root, and calls bind. bind resolves eleven ids in order and either builds the binding
 * or throws an exception naming the first absent one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.huber.storagemanager.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogBookOrderProductReturnQuantityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText date;

  @NonNull
  public final TextInputEditText expirationDate;

  /**
   * The TextInputLayout around expirationDate. Keeping both lets a caller set the wrapper's hint,
   * error or visibility apart from the text itself.
   */
  @NonNull
  public final TextInputLayout expirationDateLayout;

  @NonNull
  public final CircleImageView productPicture;

  @NonNull
  public final TextView productTitle;

  @NonNull
  public final RelativeLayout productWrapper;

  @NonNull
  public final TextInputEditText quantity;

  /**
   * Wrapper around the quantity input, exposed separately for the same reason as
   * expirationDateLayout.
   */
  @NonNull
  public final TextInputLayout quantityLayout;

  /**
   * A plain TextView, not an input, unlike the quantity field above it.
   */
  @NonNull
  public final TextView quantityOrdered;

  @NonNull
  public final TextInputEditText time;

  /**
   * This is the framework android.widget.Toolbar, unlike the AppCompat Toolbar in the activity
   * bindings. The view with this id must be the framework class for the cast in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  private DialogBookOrderProductReturnQuantityBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText date, @NonNull TextInputEditText expirationDate,
      @NonNull TextInputLayout expirationDateLayout, @NonNull CircleImageView productPicture,
      @NonNull TextView productTitle, @NonNull RelativeLayout productWrapper,
      @NonNull TextInputEditText quantity, @NonNull TextInputLayout quantityLayout,
      @NonNull TextView quantityOrdered, @NonNull TextInputEditText time,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.date = date;
    this.expirationDate = expirationDate;
    this.expirationDateLayout = expirationDateLayout;
    this.productPicture = productPicture;
    this.productTitle = productTitle;
    this.productWrapper = productWrapper;
    this.quantity = quantity;
    this.quantityLayout = quantityLayout;
    this.quantityOrdered = quantityOrdered;
    this.time = time;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBookOrderProductReturnQuantityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the dialog's own root. The addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_book_order_product_return_quantity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBookOrderProductReturnQuantityBinding bind(@NonNull View rootView) {
    // Leaving the block means a required view is missing; id then holds its resource id.
    int id;
    missingId: {
      // date is looked up first, so if several views are absent the exception names date.
      id = ch.huber.storagemanager.R.id.date;
      TextInputEditText date = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // Resource ids in this layout are snake_case, such as expiration_date, while the fields use
      // camelCase. A renamed id must be changed in these lookups, not in the fields.
      id = ch.huber.storagemanager.R.id.expiration_date;
      TextInputEditText expirationDate = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (expirationDate == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.expiration_date_layout;
      TextInputLayout expirationDateLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (expirationDateLayout == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.product_picture;
      CircleImageView productPicture = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (productPicture == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.product_title;
      TextView productTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.product_wrapper;
      RelativeLayout productWrapper = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (productWrapper == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.quantity;
      TextInputEditText quantity = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.quantity_layout;
      TextInputLayout quantityLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (quantityLayout == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.quantity_ordered;
      TextView quantityOrdered = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (quantityOrdered == null) {
        break missingId;
      }

      // Uses the imported R directly. It is the same ch.huber.storagemanager.R class that the
      // other lookups spell out in full, so the id resolves the same way.
      id = R.id.time;
      TextInputEditText time = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The LinearLayout cast on the root is the
      // final check.
      return new DialogBookOrderProductReturnQuantityBinding((LinearLayout) rootView, date,
          expirationDate, expirationDateLayout, productPicture, productTitle, productWrapper,
          quantity, quantityLayout, quantityOrdered, time, toolbar);
    }
    // getResourceName gives the full name of the id left from the failed lookup, and that name
    // goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
