/*
 * Binds the new-offer data screen, inflated from R.layout.activity_new_offer_data with a
 * ScrollView root, to typed references of its input fields, choose buttons, note cards, attachment
 * view and delivery-address controls. inflate builds the view tree and hands its root to bind.
 * bind resolves each child by resource id in the same order as the fields, then either passes them
 * all to the private constructor or throws on the first one it cannot find. The constructor only
 * stores what bind found, so every public field of a live binding is non-null and keeps pointing
 * at the same view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.attachments.AttachmentsView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

public final class NewOfferDataBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; bind stores the very view it was given, cast to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Text inputs are TextInputEditText, while neighbouring ImageView fields such as
   * additionalTextButton and noteButton are separate views; bind requires each of them
   * independently.
   */
  @NonNull
  public final TextInputEditText additionalText;

  @NonNull
  public final ImageView additionalTextButton;

  /**
   * A view class from this app's attachments package, bound here like the platform widgets; none
   * of its own setup happens in this class.
   */
  @NonNull
  public final AttachmentsView attachmentsView;

  @NonNull
  public final MaterialCardView attachmentsWrapper;

  @NonNull
  public final TextInputEditText customerAddressAddition;

  @NonNull
  public final ImageView customerChoose;

  @NonNull
  public final TextInputEditText customerCity;

  @NonNull
  public final TextInputEditText customerCountry;

  @NonNull
  public final TextInputEditText customerName;

  /**
   * A read-only TextView held inside the card customerNoteWrapper rather than an input field; both
   * the text and its card must be present for bind to succeed.
   */
  @NonNull
  public final TextView customerNote;

  @NonNull
  public final MaterialCardView customerNoteWrapper;

  @NonNull
  public final TextInputEditText customerNr;

  @NonNull
  public final TextInputEditText customerStreet;

  @NonNull
  public final TextInputEditText customerZip;

  @NonNull
  public final TextInputEditText date;

  @NonNull
  public final TextInputEditText delivery;

  @NonNull
  public final TextInputEditText deliveryAddressAddressAddition;

  @NonNull
  public final ImageView deliveryAddressChoose;

  @NonNull
  public final TextInputEditText deliveryAddressCity;

  /**
   * Groups the deliveryAddress views on screen; showing or hiding it at runtime does not affect
   * binding, but removing it from the layout makes bind throw.
   */
  @NonNull
  public final MaterialCardView deliveryAddressContainer;

  @NonNull
  public final TextInputEditText deliveryAddressCountry;

  @NonNull
  public final TextInputEditText deliveryAddressName;

  @NonNull
  public final TextView deliveryAddressNote;

  @NonNull
  public final MaterialCardView deliveryAddressNoteWrapper;

  @NonNull
  public final TextInputEditText deliveryAddressNr;

  @NonNull
  public final TextInputEditText deliveryAddressStreet;

  @NonNull
  public final TextInputEditText deliveryAddressZip;

  @NonNull
  public final ImageView deliveryButton;

  @NonNull
  public final TextInputEditText deliveryCost;

  /**
   * bind requires this CheckBox and every deliveryAddress view whatever its checked state, so the
   * delivery block must stay in the layout even when it is not used.
   */
  @NonNull
  public final CheckBox differingDeliveryAddress;

  @NonNull
  public final TextInputEditText note;

  @NonNull
  public final ImageView noteButton;

  @NonNull
  public final TextInputEditText number;

  /**
   * Private, so instances come only from bind; the parameters are stored unchecked because bind
   * has already rejected every null.
   */
  private NewOfferDataBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText additionalText, @NonNull ImageView additionalTextButton,
      @NonNull AttachmentsView attachmentsView, @NonNull MaterialCardView attachmentsWrapper,
      @NonNull TextInputEditText customerAddressAddition, @NonNull ImageView customerChoose,
      @NonNull TextInputEditText customerCity, @NonNull TextInputEditText customerCountry,
      @NonNull TextInputEditText customerName, @NonNull TextView customerNote,
      @NonNull MaterialCardView customerNoteWrapper, @NonNull TextInputEditText customerNr,
      @NonNull TextInputEditText customerStreet, @NonNull TextInputEditText customerZip,
      @NonNull TextInputEditText date, @NonNull TextInputEditText delivery,
      @NonNull TextInputEditText deliveryAddressAddressAddition,
      @NonNull ImageView deliveryAddressChoose, @NonNull TextInputEditText deliveryAddressCity,
      @NonNull MaterialCardView deliveryAddressContainer,
      @NonNull TextInputEditText deliveryAddressCountry,
      @NonNull TextInputEditText deliveryAddressName, @NonNull TextView deliveryAddressNote,
      @NonNull MaterialCardView deliveryAddressNoteWrapper,
      @NonNull TextInputEditText deliveryAddressNr, @NonNull TextInputEditText deliveryAddressStreet,
      @NonNull TextInputEditText deliveryAddressZip, @NonNull ImageView deliveryButton,
      @NonNull TextInputEditText deliveryCost, @NonNull CheckBox differingDeliveryAddress,
      @NonNull TextInputEditText note, @NonNull ImageView noteButton,
      @NonNull TextInputEditText number) {
    this.rootView = rootView;
    this.additionalText = additionalText;
    this.additionalTextButton = additionalTextButton;
    this.attachmentsView = attachmentsView;
    this.attachmentsWrapper = attachmentsWrapper;
    this.customerAddressAddition = customerAddressAddition;
    this.customerChoose = customerChoose;
    this.customerCity = customerCity;
    this.customerCountry = customerCountry;
    this.customerName = customerName;
    this.customerNote = customerNote;
    this.customerNoteWrapper = customerNoteWrapper;
    this.customerNr = customerNr;
    this.customerStreet = customerStreet;
    this.customerZip = customerZip;
    this.date = date;
    this.delivery = delivery;
    this.deliveryAddressAddressAddition = deliveryAddressAddressAddition;
    this.deliveryAddressChoose = deliveryAddressChoose;
    this.deliveryAddressCity = deliveryAddressCity;
    this.deliveryAddressContainer = deliveryAddressContainer;
    this.deliveryAddressCountry = deliveryAddressCountry;
    this.deliveryAddressName = deliveryAddressName;
    this.deliveryAddressNote = deliveryAddressNote;
    this.deliveryAddressNoteWrapper = deliveryAddressNoteWrapper;
    this.deliveryAddressNr = deliveryAddressNr;
    this.deliveryAddressStreet = deliveryAddressStreet;
    this.deliveryAddressZip = deliveryAddressZip;
    this.deliveryButton = deliveryButton;
    this.deliveryCost = deliveryCost;
    this.differingDeliveryAddress = differingDeliveryAddress;
    this.note = note;
    this.noteButton = noteButton;
    this.number = number;
  }

  /**
   * Narrows the View return type of ViewBinding to ScrollView, so callers can use scroll methods
   * on the root without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds in one step; passing a parent lets the inflater build layout parameters
   * from it even when the view is not attached.
   */
  @NonNull
  public static NewOfferDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root rather than parent; bind
    // needs that root and casts it to ScrollView.
    View root = inflater.inflate(R.layout.activity_new_offer_data, parent, false);
    if (attachToParent) {
      // Attaching happens here instead, after inflation; with attachToParent true, a null parent
      // makes this call throw NullPointerException.
      parent.addView(root);
    }
    // A layout that lacks a required id makes this call throw, and if attachToParent was true the
    // root has already been added to parent by then.
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere; rootView must itself be a ScrollView, otherwise the
   * cast before construction throws ClassCastException.
   */
  @NonNull
  public static NewOfferDataBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    // id is reassigned before each lookup, so after a break it holds exactly the id whose lookup
    // returned null, which the code after the block turns into a name.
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
      // findChildViewById is generic, so this assignment casts its result; a view of another class
      // at this id throws ClassCastException here instead of taking the missing-view path.
      AttachmentsView attachmentsView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsView == null) {
        break missingId;
      }

      id = R.id.attachmentsWrapper;
      MaterialCardView attachmentsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsWrapper == null) {
        break missingId;
      }

      id = R.id.customerAddressAddition;
      TextInputEditText customerAddressAddition = ViewBindings.findChildViewById(rootView, id);
      if (customerAddressAddition == null) {
        break missingId;
      }

      id = R.id.customerChoose;
      ImageView customerChoose = ViewBindings.findChildViewById(rootView, id);
      if (customerChoose == null) {
        break missingId;
      }

      id = R.id.customerCity;
      TextInputEditText customerCity = ViewBindings.findChildViewById(rootView, id);
      if (customerCity == null) {
        break missingId;
      }

      id = R.id.customerCountry;
      TextInputEditText customerCountry = ViewBindings.findChildViewById(rootView, id);
      if (customerCountry == null) {
        break missingId;
      }

      id = R.id.customerName;
      TextInputEditText customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.customerNote;
      TextView customerNote = ViewBindings.findChildViewById(rootView, id);
      if (customerNote == null) {
        break missingId;
      }

      id = R.id.customerNoteWrapper;
      MaterialCardView customerNoteWrapper = ViewBindings.findChildViewById(rootView, id);
      if (customerNoteWrapper == null) {
        break missingId;
      }

      id = R.id.customerNr;
      TextInputEditText customerNr = ViewBindings.findChildViewById(rootView, id);
      if (customerNr == null) {
        break missingId;
      }

      id = R.id.customerStreet;
      TextInputEditText customerStreet = ViewBindings.findChildViewById(rootView, id);
      if (customerStreet == null) {
        break missingId;
      }

      id = R.id.customerZip;
      TextInputEditText customerZip = ViewBindings.findChildViewById(rootView, id);
      if (customerZip == null) {
        break missingId;
      }

      // Example: with no view for R.id.date, the fourteen lookups above succeed, this one returns
      // null, and bind reports date without ever looking up delivery or any later id.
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

      id = R.id.deliveryAddressAddressAddition;
      TextInputEditText deliveryAddressAddressAddition = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddressAddressAddition == null) {
        break missingId;
      }

      id = R.id.deliveryAddressChoose;
      ImageView deliveryAddressChoose = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddressChoose == null) {
        break missingId;
      }

      id = R.id.deliveryAddressCity;
      TextInputEditText deliveryAddressCity = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddressCity == null) {
        break missingId;
      }

      id = R.id.deliveryAddressContainer;
      MaterialCardView deliveryAddressContainer = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddressContainer == null) {
        break missingId;
      }

      id = R.id.deliveryAddressCountry;
      TextInputEditText deliveryAddressCountry = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddressCountry == null) {
        break missingId;
      }

      id = R.id.deliveryAddressName;
      TextInputEditText deliveryAddressName = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddressName == null) {
        break missingId;
      }

      id = R.id.deliveryAddressNote;
      TextView deliveryAddressNote = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddressNote == null) {
        break missingId;
      }

      id = R.id.deliveryAddressNoteWrapper;
      MaterialCardView deliveryAddressNoteWrapper = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddressNoteWrapper == null) {
        break missingId;
      }

      id = R.id.deliveryAddressNr;
      TextInputEditText deliveryAddressNr = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddressNr == null) {
        break missingId;
      }

      id = R.id.deliveryAddressStreet;
      TextInputEditText deliveryAddressStreet = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddressStreet == null) {
        break missingId;
      }

      id = R.id.deliveryAddressZip;
      TextInputEditText deliveryAddressZip = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddressZip == null) {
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

      id = R.id.differingDeliveryAddress;
      CheckBox differingDeliveryAddress = ViewBindings.findChildViewById(rootView, id);
      if (differingDeliveryAddress == null) {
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

      // Last lookup; a layout missing only number still runs every earlier lookup before failing
      // here.
      id = R.id.number;
      TextInputEditText number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // Reached only after every required lookup returned non-null; the cast assumes the root
      // itself is a ScrollView.
      return new NewOfferDataBinding((ScrollView) rootView, additionalText, additionalTextButton,
          attachmentsView, attachmentsWrapper, customerAddressAddition, customerChoose,
          customerCity, customerCountry, customerName, customerNote, customerNoteWrapper,
          customerNr, customerStreet, customerZip, date, delivery, deliveryAddressAddressAddition,
          deliveryAddressChoose, deliveryAddressCity, deliveryAddressContainer,
          deliveryAddressCountry, deliveryAddressName, deliveryAddressNote,
          deliveryAddressNoteWrapper, deliveryAddressNr, deliveryAddressStreet, deliveryAddressZip,
          deliveryButton, deliveryCost, differingDeliveryAddress, note, noteButton, number);
    }
    // getResourceName turns the int into a readable package:type/entry name, so the message
    // identifies the view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding object exists at this point because the constructor was never reached; callers
    // get either a fully bound instance or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
