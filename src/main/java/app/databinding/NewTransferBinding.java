/*
 * Inflates the activity_new_transfer layout and holds its RelativeLayout root together with
 * twenty-four required child views as public final fields, for the activity to fill in and wire
 * up. Both inflate overloads end in bind, which resolves the ids beneath the root one at a time in
 * a fixed order and stops at the first that is absent, throwing with its resource name. Because
 * the constructor is private and fed only by bind, every field of a returned holder refers to a
 * view found in that tree.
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

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.attachments.AttachmentsView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NewTransferBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(); it is the same view bind was given, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * AttachmentsView is the app's own view class; findChildViewById takes its target type from this
   * assignment, so a view with this id of another class fails with ClassCastException.
   */
  @NonNull
  public final AttachmentsView attachmentsView;

  /**
   * attachmentsWrapper and attachmentsView are separate lookups, each required; bind does not
   * check how they are nested.
   */
  @NonNull
  public final MaterialCardView attachmentsWrapper;

  @NonNull
  public final TextInputEditText date;

  /**
   * ean and eanScanButton are both required, as are the note input and noteButton.
   */
  @NonNull
  public final TextInputEditText ean;

  @NonNull
  public final ImageView eanScanButton;

  @NonNull
  public final TextInputEditText note;

  @NonNull
  public final ImageView noteButton;

  @NonNull
  public final TextInputEditText product;

  /**
   * CircleImageView comes from an external library; the layout must declare that class under
   * productImage for the cast to hold.
   */
  @NonNull
  public final CircleImageView productImage;

  /**
   * Each of the From and To sides has three required views: productStorageAreaFrom/To,
   * storageAreaFromCode/ToCode and the matching scan button; dropping any of these six from the
   * layout makes bind throw.
   */
  @NonNull
  public final TextInputEditText productStorageAreaFrom;

  @NonNull
  public final TextInputEditText productStorageAreaTo;

  @NonNull
  public final TextInputEditText quantity;

  /**
   * The TextInputLayout is bound in addition to the quantity edit text, so callers can reach
   * either the text or its layout.
   */
  @NonNull
  public final TextInputLayout quantityLayout;

  @NonNull
  public final Button quantityMinusButton;

  @NonNull
  public final Button quantityPlusButton;

  @NonNull
  public final TextView stock;

  /**
   * stock and stockContainer are separate required ids, letting callers address the TextView and
   * the LinearLayout independently.
   */
  @NonNull
  public final LinearLayout stockContainer;

  @NonNull
  public final TextInputEditText storageAreaFromCode;

  @NonNull
  public final ImageView storageAreaFromScanButton;

  @NonNull
  public final TextInputEditText storageAreaToCode;

  @NonNull
  public final ImageView storageAreaToScanButton;

  @NonNull
  public final TextInputEditText time;

  /**
   * This is the AndroidX appcompat Toolbar; a layout declaring the platform android.widget.Toolbar
   * under this id would fail the cast.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppBarLayout toolbarContainer;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; arguments are
   * stored as given, in the same order as the fields.
   */
  private NewTransferBinding(@NonNull RelativeLayout rootView,
      @NonNull AttachmentsView attachmentsView, @NonNull MaterialCardView attachmentsWrapper,
      @NonNull TextInputEditText date, @NonNull TextInputEditText ean,
      @NonNull ImageView eanScanButton, @NonNull TextInputEditText note,
      @NonNull ImageView noteButton, @NonNull TextInputEditText product,
      @NonNull CircleImageView productImage, @NonNull TextInputEditText productStorageAreaFrom,
      @NonNull TextInputEditText productStorageAreaTo, @NonNull TextInputEditText quantity,
      @NonNull TextInputLayout quantityLayout, @NonNull Button quantityMinusButton,
      @NonNull Button quantityPlusButton, @NonNull TextView stock,
      @NonNull LinearLayout stockContainer, @NonNull TextInputEditText storageAreaFromCode,
      @NonNull ImageView storageAreaFromScanButton, @NonNull TextInputEditText storageAreaToCode,
      @NonNull ImageView storageAreaToScanButton, @NonNull TextInputEditText time,
      @NonNull Toolbar toolbar, @NonNull AppBarLayout toolbarContainer) {
    this.rootView = rootView;
    this.attachmentsView = attachmentsView;
    this.attachmentsWrapper = attachmentsWrapper;
    this.date = date;
    this.ean = ean;
    this.eanScanButton = eanScanButton;
    this.note = note;
    this.noteButton = noteButton;
    this.product = product;
    this.productImage = productImage;
    this.productStorageAreaFrom = productStorageAreaFrom;
    this.productStorageAreaTo = productStorageAreaTo;
    this.quantity = quantity;
    this.quantityLayout = quantityLayout;
    this.quantityMinusButton = quantityMinusButton;
    this.quantityPlusButton = quantityPlusButton;
    this.stock = stock;
    this.stockContainer = stockContainer;
    this.storageAreaFromCode = storageAreaFromCode;
    this.storageAreaFromScanButton = storageAreaFromScanButton;
    this.storageAreaToCode = storageAreaToCode;
    this.storageAreaToScanButton = storageAreaToScanButton;
    this.time = time;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false: the root stays detached, and its XML layout params
   * are not applied because there is no parent to generate them.
   */
  @NonNull
  public static NewTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the inflated root rather than parent;
    // parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_new_transfer, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which needs a non-null parent or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after the attach, so a missing id throws after the root has already been added to
    // parent.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds these ids, not only one made by inflate; the root itself
   * must be a RelativeLayout.
   */
  @NonNull
  public static NewTransferBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // Example: with every view through quantity present but quantityLayout absent, the break
      // leaves id at R.id.quantityLayout, the message names it, and the remaining lookups are
      // never run.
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

      id = R.id.eanScanButton;
      ImageView eanScanButton = ViewBindings.findChildViewById(rootView, id);
      if (eanScanButton == null) {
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

      id = R.id.productStorageAreaFrom;
      TextInputEditText productStorageAreaFrom = ViewBindings.findChildViewById(rootView, id);
      if (productStorageAreaFrom == null) {
        break missingId;
      }

      id = R.id.productStorageAreaTo;
      TextInputEditText productStorageAreaTo = ViewBindings.findChildViewById(rootView, id);
      if (productStorageAreaTo == null) {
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

      id = R.id.storageAreaFromCode;
      TextInputEditText storageAreaFromCode = ViewBindings.findChildViewById(rootView, id);
      if (storageAreaFromCode == null) {
        break missingId;
      }

      id = R.id.storageAreaFromScanButton;
      ImageView storageAreaFromScanButton = ViewBindings.findChildViewById(rootView, id);
      if (storageAreaFromScanButton == null) {
        break missingId;
      }

      id = R.id.storageAreaToCode;
      TextInputEditText storageAreaToCode = ViewBindings.findChildViewById(rootView, id);
      if (storageAreaToCode == null) {
        break missingId;
      }

      id = R.id.storageAreaToScanButton;
      ImageView storageAreaToScanButton = ViewBindings.findChildViewById(rootView, id);
      if (storageAreaToScanButton == null) {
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

      // The RelativeLayout cast is reached only after all twenty-four lookups succeed, so a wrong
      // root type surfaces as ClassCastException, not as a missing-view error.
      return new NewTransferBinding((RelativeLayout) rootView, attachmentsView, attachmentsWrapper,
          date, ean, eanScanButton, note, noteButton, product, productImage,
          productStorageAreaFrom, productStorageAreaTo, quantity, quantityLayout, quantityMinusButton,
          quantityPlusButton, stock, stockContainer, storageAreaFromCode, storageAreaFromScanButton,
          storageAreaToCode, storageAreaToScanButton, time, toolbar, toolbarContainer);
    }
    // getResourceName returns the full package:type/entry form, so the message ends with id/
    // followed by the entry name, for example id/time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
