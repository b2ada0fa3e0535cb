/*
 * Binds the activity_transaction layout: a LinearLayout root with a toolbar, texts and images, and
 * card containers for customer, supplier, order, purchase order, note and attachments, twenty-six
 * required children in all. Both inflate overloads create the layout and pass it to bind, which
 * looks up each child once. bind then either builds an instance whose fields are all non-null or
 * throws. Callers read and update those public fields afterwards, and the private root is reached
 * only through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.attachments.AttachmentsView;

import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances come only from bind, because the constructor is private, and both inflate methods end
 * in bind.
 */
public final class TransactionBinding implements ViewBinding {
  /**
   * This is the same view that was passed to bind, held privately and returned by getRoot with its
   * narrowed LinearLayout type.
   */
  private final LinearLayout rootView;

  /**
   * It is bound like the other children, so the layout must place a view of this class, or a
   * subclass, under the attachmentsView ID.
   */
  public final AttachmentsView attachmentsView;

  public final MaterialCardView attachmentsWrapper;

  public final TextView customer;

  public final MaterialCardView customerContainer;

  public final ImageView customerShowButton;

  public final TextView date;

  public final TextView note;

  public final MaterialCardView noteContainer;

  public final TextView order;

  public final MaterialCardView orderContainer;

  public final TextView orderLabel;

  public final ImageView orderShowButton;

  public final TextView product;

  public final CircleImageView productImage;

  public final TextView productStorageArea;

  public final TextView purchaseOrder;

  public final MaterialCardView purchaseOrderContainer;

  public final TextView purchaseOrderLabel;

  public final ImageView purchaseOrderShowButton;

  public final TextView quantity;

  public final TextView supplier;

  public final MaterialCardView supplierContainer;

  public final ImageView supplierShowButton;

  public final Toolbar toolbar;

  public final TextView type;

  public final ImageView typeImage;

  /**
   * Takes the root and the twenty-six children in the same order as the fields. The arguments are
   * positional and many share a type, so swapping two TextViews would still compile and silently
   * bind the wrong views.
   */
  private TransactionBinding(LinearLayout rootView, AttachmentsView attachmentsView,
      MaterialCardView attachmentsWrapper, TextView customer,
      MaterialCardView customerContainer, ImageView customerShowButton,
      TextView date, TextView note, MaterialCardView noteContainer,
      TextView order, MaterialCardView orderContainer,
      TextView orderLabel, ImageView orderShowButton, TextView product,
      CircleImageView productImage, TextView productStorageArea,
      TextView purchaseOrder, MaterialCardView purchaseOrderContainer,
      TextView purchaseOrderLabel, ImageView purchaseOrderShowButton,
      TextView quantity, TextView supplier,
      MaterialCardView supplierContainer, ImageView supplierShowButton,
      Toolbar toolbar, TextView type, ImageView typeImage) {
    this.rootView = rootView;
    this.attachmentsView = attachmentsView;
    this.attachmentsWrapper = attachmentsWrapper;
    this.customer = customer;
    this.customerContainer = customerContainer;
    this.customerShowButton = customerShowButton;
    this.date = date;
    this.note = note;
    this.noteContainer = noteContainer;
    this.order = order;
    this.orderContainer = orderContainer;
    this.orderLabel = orderLabel;
    this.orderShowButton = orderShowButton;
    this.product = product;
    this.productImage = productImage;
    this.productStorageArea = productStorageArea;
    this.purchaseOrder = purchaseOrder;
    this.purchaseOrderContainer = purchaseOrderContainer;
    this.purchaseOrderLabel = purchaseOrderLabel;
    this.purchaseOrderShowButton = purchaseOrderShowButton;
    this.quantity = quantity;
    this.supplier = supplier;
    this.supplierContainer = supplierContainer;
    this.supplierShowButton = supplierShowButton;
    this.toolbar = toolbar;
    this.type = type;
    this.typeImage = typeImage;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A convenience overload with no parent. No layout params are generated from a parent, and the
   * view is not attached, since addView is skipped.
   */
  public static TransactionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TransactionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root rather than the
    // parent. When attachToParent is true, addView attaches it afterwards, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TransactionBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its ID.
    int id;
    // Lookups run in alphabetical order of ID name, which decides which ID is reported when
    // several children are missing. For example, with both note and toolbar absent, the error
    // names note.
    missingId: {
      id = R.id.attachmentsView;
      // findChildViewById is generic, so the cast to each declared type happens at the assignment.
      // A view with the right ID but the wrong class throws ClassCastException instead of the
      // missing-view error.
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
      TextView customer = ViewBindings.findChildViewById(rootView, id);
      if (customer == null) {
        break missingId;
      }

      id = R.id.customerContainer;
      MaterialCardView customerContainer = ViewBindings.findChildViewById(rootView, id);
      if (customerContainer == null) {
        break missingId;
      }

      id = R.id.customerShowButton;
      ImageView customerShowButton = ViewBindings.findChildViewById(rootView, id);
      if (customerShowButton == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.noteContainer;
      MaterialCardView noteContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteContainer == null) {
        break missingId;
      }

      id = R.id.order;
      TextView order = ViewBindings.findChildViewById(rootView, id);
      if (order == null) {
        break missingId;
      }

      id = R.id.orderContainer;
      MaterialCardView orderContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderContainer == null) {
        break missingId;
      }

      id = R.id.orderLabel;
      TextView orderLabel = ViewBindings.findChildViewById(rootView, id);
      if (orderLabel == null) {
        break missingId;
      }

      id = R.id.orderShowButton;
      ImageView orderShowButton = ViewBindings.findChildViewById(rootView, id);
      if (orderShowButton == null) {
        break missingId;
      }

      id = R.id.product;
      TextView product = ViewBindings.findChildViewById(rootView, id);
      if (product == null) {
        break missingId;
      }

      id = R.id.productImage;
      // The view under productImage must be a CircleImageView from the imported library, not a
      // plain ImageView, or this assignment fails.
      CircleImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productStorageArea;
      TextView productStorageArea = ViewBindings.findChildViewById(rootView, id);
      if (productStorageArea == null) {
        break missingId;
      }

      id = R.id.purchaseOrder;
      TextView purchaseOrder = ViewBindings.findChildViewById(rootView, id);
      if (purchaseOrder == null) {
        break missingId;
      }

      id = R.id.purchaseOrderContainer;
      MaterialCardView purchaseOrderContainer = ViewBindings.findChildViewById(rootView, id);
      if (purchaseOrderContainer == null) {
        break missingId;
      }

      id = R.id.purchaseOrderLabel;
      TextView purchaseOrderLabel = ViewBindings.findChildViewById(rootView, id);
      if (purchaseOrderLabel == null) {
        break missingId;
      }

      id = R.id.purchaseOrderShowButton;
      ImageView purchaseOrderShowButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseOrderShowButton == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.supplier;
      TextView supplier = ViewBindings.findChildViewById(rootView, id);
      if (supplier == null) {
        break missingId;
      }

      id = R.id.supplierContainer;
      MaterialCardView supplierContainer = ViewBindings.findChildViewById(rootView, id);
      if (supplierContainer == null) {
        break missingId;
      }

      id = R.id.supplierShowButton;
      ImageView supplierShowButton = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This Toolbar is the AndroidX AppCompat class, so a framework android.widget.Toolbar under
      // this ID would fail the cast.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.typeImage;
      ImageView typeImage = ViewBindings.findChildViewById(rootView, id);
      if (typeImage == null) {
        break missingId;
      }

      // This is reached only when every lookup succeeded, so no field is null. The root must be a
      // LinearLayout, or this cast throws.
      return new TransactionBinding((LinearLayout) rootView, attachmentsView, attachmentsWrapper,
          customer, customerContainer, customerShowButton, date, note, noteContainer, order,
          orderContainer, orderLabel, orderShowButton, product, productImage, productStorageArea,
          purchaseOrder, purchaseOrderContainer, purchaseOrderLabel, purchaseOrderShowButton,
          quantity, supplier, supplierContainer, supplierShowButton, toolbar, type, typeImage);
    }
    // This is reached only through break, so id is the ID of the failing lookup, and
    // getResourceName turns it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
