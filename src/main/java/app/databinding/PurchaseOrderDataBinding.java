/*
 * Binds the purchase order data layout to twenty-one typed fields. Its root is a ScrollView
 * holding text inputs, image views, cards, a TextView and an AttachmentsView. inflate passes the
 * inflated view to bind, which resolves the children one by one in constructor-parameter order.
 * bind then either builds the binding or throws naming the first id it could not resolve. Every
 * field is final and set once in the private constructor, so callers get a fully populated
 * instance or an exception, never a partial one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.attachments.AttachmentsView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PurchaseOrderDataBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Editable values here are TextInputEditText views. The ImageView fields (additionalTextButton,
   * deliveryButton, noteButton, supplierChoose) are separate views with their own ids, and this
   * class attaches no behaviour to any of them.
   */
  @NonNull
  public final TextInputEditText additionalText;

  @NonNull
  public final ImageView additionalTextButton;

  /**
   * AttachmentsView is found by id like the platform widgets, so the layout must declare a view of
   * exactly that class under attachmentsView.
   */
  @NonNull
  public final AttachmentsView attachmentsView;

  @NonNull
  public final MaterialCardView attachmentsWrapper;

  @NonNull
  public final TextInputEditText date;

  @NonNull
  public final TextInputEditText delivery;

  @NonNull
  public final ImageView deliveryButton;

  @NonNull
  public final TextInputEditText deliveryCost;

  @NonNull
  public final TextInputEditText note;

  @NonNull
  public final ImageView noteButton;

  @NonNull
  public final TextInputEditText number;

  /**
   * The supplier fields are independent views; nothing in this class ties them together, so
   * filling or clearing them as a group is up to the caller.
   */
  @NonNull
  public final TextInputEditText supplierAddressAddition;

  @NonNull
  public final ImageView supplierChoose;

  @NonNull
  public final TextInputEditText supplierCity;

  @NonNull
  public final TextInputEditText supplierCountry;

  @NonNull
  public final TextInputEditText supplierName;

  /**
   * supplierNote is a plain TextView rather than an input, and supplierNoteWrapper is a
   * MaterialCardView under its own id; bind requires both to be present.
   */
  @NonNull
  public final TextView supplierNote;

  @NonNull
  public final MaterialCardView supplierNoteWrapper;

  @NonNull
  public final TextInputEditText supplierNr;

  @NonNull
  public final TextInputEditText supplierStreet;

  @NonNull
  public final TextInputEditText supplierZip;

  /**
   * Private, so instances come only from bind. The parameter list mirrors the field order, which
   * matters because a swapped pair of TextInputEditText arguments would still compile.
   */
  private PurchaseOrderDataBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText additionalText, @NonNull ImageView additionalTextButton,
      @NonNull AttachmentsView attachmentsView, @NonNull MaterialCardView attachmentsWrapper,
      @NonNull TextInputEditText date, @NonNull TextInputEditText delivery,
      @NonNull ImageView deliveryButton, @NonNull TextInputEditText deliveryCost,
      @NonNull TextInputEditText note, @NonNull ImageView noteButton,
      @NonNull TextInputEditText number, @NonNull TextInputEditText supplierAddressAddition,
      @NonNull ImageView supplierChoose, @NonNull TextInputEditText supplierCity,
      @NonNull TextInputEditText supplierCountry, @NonNull TextInputEditText supplierName,
      @NonNull TextView supplierNote, @NonNull MaterialCardView supplierNoteWrapper,
      @NonNull TextInputEditText supplierNr, @NonNull TextInputEditText supplierStreet,
      @NonNull TextInputEditText supplierZip) {
    this.rootView = rootView;
    this.additionalText = additionalText;
    this.additionalTextButton = additionalTextButton;
    this.attachmentsView = attachmentsView;
    this.attachmentsWrapper = attachmentsWrapper;
    this.date = date;
    this.delivery = delivery;
    this.deliveryButton = deliveryButton;
    this.deliveryCost = deliveryCost;
    this.note = note;
    this.noteButton = noteButton;
    this.number = number;
    this.supplierAddressAddition = supplierAddressAddition;
    this.supplierChoose = supplierChoose;
    this.supplierCity = supplierCity;
    this.supplierCountry = supplierCountry;
    this.supplierName = supplierName;
    this.supplierNote = supplierNote;
    this.supplierNoteWrapper = supplierNoteWrapper;
    this.supplierNr = supplierNr;
    this.supplierStreet = supplierStreet;
    this.supplierZip = supplierZip;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument overload exists, so callers must supply a parent (possibly null) and
   * the attach flag. With attachToParent true and a null parent, addView throws
   * NullPointerException.
   */
  @NonNull
  public static PurchaseOrderDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_new_purchaseorder_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseOrderDataBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so when a lookup returns null and the block is left,
    // it still holds that view's id. For example, if date is missing, the first four lookups
    // succeed and the message names date.
    int id;
    missingId: {
      id = R.id.additionalText;
      TextInputEditText additionalText = ViewBindings.findChildViewById(rootView, id);
      if (additionalText == null) {
        break missingId;
      }

      id = R.id.additionalTextButton;
      ImageView additionalTextButton = ViewBindings.findChildViewById(rootView, id);
      if (additionalTextButton == null) {
        break missingId;
      }

      id = R.id.attachmentsView;
      // findChildViewById is generic, so the expected type comes from the assignment target. A
      // view that exists under this id but has another class fails with ClassCastException here,
      // not with the missing-view message.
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

      id = R.id.delivery;
      TextInputEditText delivery = ViewBindings.findChildViewById(rootView, id);
      if (delivery == null) {
        break missingId;
      }

      id = R.id.deliveryButton;
      ImageView deliveryButton = ViewBindings.findChildViewById(rootView, id);
      if (deliveryButton == null) {
        break missingId;
      }

      id = R.id.deliveryCost;
      TextInputEditText deliveryCost = ViewBindings.findChildViewById(rootView, id);
      if (deliveryCost == null) {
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

      id = R.id.number;
      TextInputEditText number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.supplierAddressAddition;
      TextInputEditText supplierAddressAddition = ViewBindings.findChildViewById(rootView, id);
      if (supplierAddressAddition == null) {
        break missingId;
      }

      id = R.id.supplierChoose;
      ImageView supplierChoose = ViewBindings.findChildViewById(rootView, id);
      if (supplierChoose == null) {
        break missingId;
      }

      id = R.id.supplierCity;
      TextInputEditText supplierCity = ViewBindings.findChildViewById(rootView, id);
      if (supplierCity == null) {
        break missingId;
      }

      id = R.id.supplierCountry;
      TextInputEditText supplierCountry = ViewBindings.findChildViewById(rootView, id);
      if (supplierCountry == null) {
        break missingId;
      }

      id = R.id.supplierName;
      TextInputEditText supplierName = ViewBindings.findChildViewById(rootView, id);
      if (supplierName == null) {
        break missingId;
      }

      id = R.id.supplierNote;
      TextView supplierNote = ViewBindings.findChildViewById(rootView, id);
      if (supplierNote == null) {
        break missingId;
      }

      id = R.id.supplierNoteWrapper;
      MaterialCardView supplierNoteWrapper = ViewBindings.findChildViewById(rootView, id);
      if (supplierNoteWrapper == null) {
        break missingId;
      }

      id = R.id.supplierNr;
      TextInputEditText supplierNr = ViewBindings.findChildViewById(rootView, id);
      if (supplierNr == null) {
        break missingId;
      }

      id = R.id.supplierStreet;
      TextInputEditText supplierStreet = ViewBindings.findChildViewById(rootView, id);
      if (supplierStreet == null) {
        break missingId;
      }

      id = R.id.supplierZip;
      TextInputEditText supplierZip = ViewBindings.findChildViewById(rootView, id);
      if (supplierZip == null) {
        break missingId;
      }

      // The ScrollView cast happens only after every child was found, so a wrong root class
      // surfaces after all twenty-one checks pass.
      return new PurchaseOrderDataBinding((ScrollView) rootView, additionalText,
          additionalTextButton, attachmentsView, attachmentsWrapper, date, delivery, deliveryButton,
          deliveryCost, note, noteButton, number, supplierAddressAddition, supplierChoose,
          supplierCity, supplierCountry, supplierName, supplierNote, supplierNoteWrapper,
          supplierNr, supplierStreet, supplierZip);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, giving a
    // readable message for the NullPointerException thrown next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
