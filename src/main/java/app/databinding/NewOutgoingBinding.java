/*
 * Binds the views of the activity_new_outgoing layout to typed non-null fields: text inputs and
 * their TextInputLayouts, image buttons beside some inputs, quantity plus and minus buttons, a
 * stock text, an attachments view and a toolbar with its AppBarLayout. The one-argument inflate
 * delegates to the three-argument form with no parent and no attachment, and that form inflates
 * the layout and hands its root to bind. bind looks up twenty-four child views by ID in a fixed
 * order and throws NullPointerException naming the first one that is absent. If none is absent, it
 * builds an instance holding them all, and getRoot returns the RelativeLayout root.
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

public final class NewOutgoingBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, returned by getRoot. bind casts whatever root it is given to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * AttachmentsView is the app's own view class. The lookup returns it already typed, so a view
   * with this ID that is not an AttachmentsView fails with ClassCastException when bind assigns
   * it.
   */
  @NonNull
  public final AttachmentsView attachmentsView;

  @NonNull
  public final MaterialCardView attachmentsWrapper;

  @NonNull
  public final TextInputEditText customer;

  @NonNull
  public final TextInputEditText date;

  @NonNull
  public final TextInputEditText ean;

  @NonNull
  public final ImageView eanScanButton;

  @NonNull
  public final TextInputEditText expirationDate;

  /**
   * The TextInputLayout and the TextInputEditText inside it are bound as separate fields. Callers
   * can then set an error or hint on the layout and read or set text on the inner field.
   */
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
  public final ImageView storageAreaScanButton;

  @NonNull
  public final TextInputEditText time;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppBarLayout toolbarContainer;

  /**
   * Private, so instances come only from bind, after each of the twenty-four child views has been
   * found.
   */
  private NewOutgoingBinding(@NonNull RelativeLayout rootView,
      @NonNull AttachmentsView attachmentsView, @NonNull MaterialCardView attachmentsWrapper,
      @NonNull TextInputEditText customer, @NonNull TextInputEditText date,
      @NonNull TextInputEditText ean, @NonNull ImageView eanScanButton,
      @NonNull TextInputEditText expirationDate, @NonNull TextInputLayout expirationDateLayout,
      @NonNull TextInputEditText note, @NonNull ImageView noteButton,
      @NonNull TextInputEditText product, @NonNull CircleImageView productImage,
      @NonNull TextInputEditText productStorageArea, @NonNull TextInputEditText quantity,
      @NonNull TextInputLayout quantityLayout, @NonNull Button quantityMinusButton,
      @NonNull Button quantityPlusButton, @NonNull TextView stock,
      @NonNull LinearLayout stockContainer, @NonNull TextInputEditText storageAreaCode,
      @NonNull ImageView storageAreaScanButton, @NonNull TextInputEditText time,
      @NonNull Toolbar toolbar, @NonNull AppBarLayout toolbarContainer) {
    this.rootView = rootView;
    this.attachmentsView = attachmentsView;
    this.attachmentsWrapper = attachmentsWrapper;
    this.customer = customer;
    this.date = date;
    this.ean = ean;
    this.eanScanButton = eanScanButton;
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
    this.storageAreaScanButton = storageAreaScanButton;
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
   * For callers that place the root themselves. With a null parent, the root's layout parameters
   * are not resolved against any container.
   */
  @NonNull
  public static NewOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never requested from the inflater, so the returned view is the layout's own
    // root and not the parent. Attaching, when asked for, happens separately below.
    View root = inflater.inflate(R.layout.activity_new_outgoing, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewOutgoingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Labelled block: each failed lookup breaks out to the throw after it, and id still holds the
    // ID that was being searched for. Only when all twenty-four lookups succeed is the return
    // reached.
    missingId: {
      // Lookups run in alphabetical order of ID name. The order matters only for deciding which ID
      // is reported when several views are absent.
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

      id = R.id.customer;
      TextInputEditText customer = ViewBindings.findChildViewById(rootView, id);
      if (customer == null) {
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
      // CircleImageView comes from the hdodenhof library. The view with this ID must be that class
      // or a subclass, or the typed assignment fails.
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

      id = R.id.storageAreaScanButton;
      ImageView storageAreaScanButton = ViewBindings.findChildViewById(rootView, id);
      if (storageAreaScanButton == null) {
        break missingId;
      }

      id = R.id.time;
      TextInputEditText time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This is the androidx.appcompat Toolbar, not the framework android.widget.Toolbar. The
      // layout's view with this ID must be the appcompat class for the assignment to succeed.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      AppBarLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout. The lookups above
      // only search its children.
      return new NewOutgoingBinding((RelativeLayout) rootView, attachmentsView, attachmentsWrapper,
          customer, date, ean, eanScanButton, expirationDate, expirationDateLayout, note, noteButton,
          product, productImage, productStorageArea, quantity, quantityLayout, quantityMinusButton,
          quantityPlusButton, stock, stockContainer, storageAreaCode, storageAreaScanButton, time,
          toolbar, toolbarContainer);
    }
    // Example: if every lookup succeeds up to time but toolbar is absent, id still equals
    // R.id.toolbar here, and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
