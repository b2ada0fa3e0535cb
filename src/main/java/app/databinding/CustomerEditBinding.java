/*
 * Binds the customer edit form, whose scroll-view root holds 31 views. These are text-input fields
 * for address, contact, discount, tax and identification data; buttons paired by name with the
 * email, fax, phone and website fields; camera and gallery buttons with a circular logo image;
 * three dependency icons in a card; and a custom attachments view. Only the three-argument inflate
 * exists, so callers must always state a parent and whether to attach. bind resolves the ids in
 * alphabetical order of their names and stops at the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.attachments.AttachmentsView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * No view in this form is optional: every field is final and non-null, and bind refuses to build
 * an instance if any one of them is absent.
 */
public final class CustomerEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText additionalText;

  @NonNull
  public final TextInputEditText addressAddition;

  /**
   * Typed as the app's own AttachmentsView, so the view under this id must be that class or a
   * subclass for the lookup in bind to succeed.
   */
  @NonNull
  public final AttachmentsView attachmentsView;

  @NonNull
  public final Button cameraButton;

  @NonNull
  public final TextInputEditText city;

  @NonNull
  public final TextInputEditText country;

  /**
   * The card and the three dependency icons below are separate references; changing one does not
   * reach the others through this binding.
   */
  @NonNull
  public final MaterialCardView dependenciesContainer;

  @NonNull
  public final ImageView dependencyOffers;

  @NonNull
  public final ImageView dependencyOrders;

  @NonNull
  public final ImageView dependencyTransactions;

  @NonNull
  public final TextInputEditText discount;

  /**
   * The only CheckBox in the form, and as required as every text field; a layout without it makes
   * bind throw.
   */
  @NonNull
  public final CheckBox discountInPercentCheckbox;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final Button emailButton;

  @NonNull
  public final TextInputEditText fax;

  @NonNull
  public final Button faxButton;

  @NonNull
  public final TextInputEditText fiscalCode;

  @NonNull
  public final Button galleryButton;

  /**
   * Typed as CircleImageView, so the logo view in the layout must be that class or a subclass, or
   * the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final CircleImageView logo;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final TextInputEditText number;

  @NonNull
  public final TextInputEditText ownSupplierNr;

  @NonNull
  public final TextInputEditText phone1;

  @NonNull
  public final Button phone1Button;

  @NonNull
  public final TextInputEditText phone2;

  @NonNull
  public final Button phone2Button;

  @NonNull
  public final TextInputEditText street;

  @NonNull
  public final TextInputEditText tax;

  @NonNull
  public final TextInputEditText website;

  @NonNull
  public final Button websiteButton;

  @NonNull
  public final TextInputEditText zip;

  /**
   * The parameter order mirrors the lookup order in bind and the argument list at the constructor
   * call. Swapping two parameters of the same type, such as two TextInputEditText fields, would
   * still compile but silently cross the references.
   */
  private CustomerEditBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText additionalText, @NonNull TextInputEditText addressAddition,
      @NonNull AttachmentsView attachmentsView, @NonNull Button cameraButton,
      @NonNull TextInputEditText city, @NonNull TextInputEditText country,
      @NonNull MaterialCardView dependenciesContainer, @NonNull ImageView dependencyOffers,
      @NonNull ImageView dependencyOrders, @NonNull ImageView dependencyTransactions,
      @NonNull TextInputEditText discount, @NonNull CheckBox discountInPercentCheckbox,
      @NonNull TextInputEditText email, @NonNull Button emailButton, @NonNull TextInputEditText fax,
      @NonNull Button faxButton, @NonNull TextInputEditText fiscalCode,
      @NonNull Button galleryButton, @NonNull CircleImageView logo, @NonNull TextInputEditText name,
      @NonNull TextInputEditText number, @NonNull TextInputEditText ownSupplierNr,
      @NonNull TextInputEditText phone1, @NonNull Button phone1Button,
      @NonNull TextInputEditText phone2, @NonNull Button phone2Button,
      @NonNull TextInputEditText street, @NonNull TextInputEditText tax,
      @NonNull TextInputEditText website, @NonNull Button websiteButton,
      @NonNull TextInputEditText zip) {
    // Each assignment pairs a parameter with the field of the same name; any mismatch here would
    // be invisible to the compiler when the types agree.
    this.rootView = rootView;
    this.additionalText = additionalText;
    this.addressAddition = addressAddition;
    this.attachmentsView = attachmentsView;
    this.cameraButton = cameraButton;
    this.city = city;
    this.country = country;
    this.dependenciesContainer = dependenciesContainer;
    this.dependencyOffers = dependencyOffers;
    this.dependencyOrders = dependencyOrders;
    this.dependencyTransactions = dependencyTransactions;
    this.discount = discount;
    this.discountInPercentCheckbox = discountInPercentCheckbox;
    this.email = email;
    this.emailButton = emailButton;
    this.fax = fax;
    this.faxButton = faxButton;
    this.fiscalCode = fiscalCode;
    this.galleryButton = galleryButton;
    this.logo = logo;
    this.name = name;
    this.number = number;
    this.ownSupplierNr = ownSupplierNr;
    this.phone1 = phone1;
    this.phone1Button = phone1Button;
    this.phone2 = phone2;
    this.phone2Button = phone2Button;
    this.street = street;
    this.tax = tax;
    this.website = website;
    this.websiteButton = websiteButton;
    this.zip = zip;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the fragment_customer_edit layout, so renaming or removing an id there changes what
    // bind requires. false keeps the return value the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_customer_edit, parent, false);
    if (attachToParent) {
      // Dereferences parent, so passing true with a null parent fails here before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerEditBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Because id is assigned before every lookup, a break leaves it pointing at the one view that
    // was not found, and only the first missing view in this order is reported.
    missingId: {
      id = R.id.additionalText;
      TextInputEditText additionalText = ViewBindings.findChildViewById(rootView, id);
      if (additionalText == null) {
        break missingId;
      }

      id = R.id.addressAddition;
      TextInputEditText addressAddition = ViewBindings.findChildViewById(rootView, id);
      if (addressAddition == null) {
        break missingId;
      }

      id = R.id.attachmentsView;
      // The lookup is generic, so if a different view class sits under this id, the
      // ClassCastException is raised at this assignment rather than inside the lookup.
      AttachmentsView attachmentsView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsView == null) {
        break missingId;
      }

      id = R.id.cameraButton;
      Button cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.city;
      TextInputEditText city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.country;
      TextInputEditText country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.dependenciesContainer;
      // The card is found before its icons. If the card exists but an icon id is missing, the
      // error still names the icon, since each id is checked on its own.
      MaterialCardView dependenciesContainer = ViewBindings.findChildViewById(rootView, id);
      if (dependenciesContainer == null) {
        break missingId;
      }

      id = R.id.dependencyOffers;
      ImageView dependencyOffers = ViewBindings.findChildViewById(rootView, id);
      if (dependencyOffers == null) {
        break missingId;
      }

      id = R.id.dependencyOrders;
      ImageView dependencyOrders = ViewBindings.findChildViewById(rootView, id);
      if (dependencyOrders == null) {
        break missingId;
      }

      id = R.id.dependencyTransactions;
      ImageView dependencyTransactions = ViewBindings.findChildViewById(rootView, id);
      if (dependencyTransactions == null) {
        break missingId;
      }

      id = R.id.discount;
      TextInputEditText discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.discountInPercentCheckbox;
      // The type check matters: a Switch or other compound button under this id would not be a
      // CheckBox and would fail the assignment.
      CheckBox discountInPercentCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (discountInPercentCheckbox == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailButton;
      Button emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      // Worked case: if the layout dropped the fax field, every lookup through emailButton
      // succeeds, id becomes R.id.fax here, and the null check breaks out. The exception message
      // then ends with the full resource name of the fax id.
      id = R.id.fax;
      TextInputEditText fax = ViewBindings.findChildViewById(rootView, id);
      if (fax == null) {
        break missingId;
      }

      id = R.id.faxButton;
      Button faxButton = ViewBindings.findChildViewById(rootView, id);
      if (faxButton == null) {
        break missingId;
      }

      id = R.id.fiscalCode;
      TextInputEditText fiscalCode = ViewBindings.findChildViewById(rootView, id);
      if (fiscalCode == null) {
        break missingId;
      }

      id = R.id.galleryButton;
      Button galleryButton = ViewBindings.findChildViewById(rootView, id);
      if (galleryButton == null) {
        break missingId;
      }

      id = R.id.logo;
      // The logo must resolve to the circular image class; a plain ImageView under this id would
      // fail with a ClassCastException here.
      CircleImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      TextInputEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      TextInputEditText number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.ownSupplierNr;
      TextInputEditText ownSupplierNr = ViewBindings.findChildViewById(rootView, id);
      if (ownSupplierNr == null) {
        break missingId;
      }

      id = R.id.phone1;
      TextInputEditText phone1 = ViewBindings.findChildViewById(rootView, id);
      if (phone1 == null) {
        break missingId;
      }

      id = R.id.phone1Button;
      Button phone1Button = ViewBindings.findChildViewById(rootView, id);
      if (phone1Button == null) {
        break missingId;
      }

      id = R.id.phone2;
      TextInputEditText phone2 = ViewBindings.findChildViewById(rootView, id);
      if (phone2 == null) {
        break missingId;
      }

      id = R.id.phone2Button;
      Button phone2Button = ViewBindings.findChildViewById(rootView, id);
      if (phone2Button == null) {
        break missingId;
      }

      id = R.id.street;
      TextInputEditText street = ViewBindings.findChildViewById(rootView, id);
      if (street == null) {
        break missingId;
      }

      id = R.id.tax;
      TextInputEditText tax = ViewBindings.findChildViewById(rootView, id);
      if (tax == null) {
        break missingId;
      }

      id = R.id.website;
      TextInputEditText website = ViewBindings.findChildViewById(rootView, id);
      if (website == null) {
        break missingId;
      }

      id = R.id.websiteButton;
      Button websiteButton = ViewBindings.findChildViewById(rootView, id);
      if (websiteButton == null) {
        break missingId;
      }

      // The last of the 31 lookups; execution reaches the constructor only after every one of them
      // is non-null.
      id = R.id.zip;
      TextInputEditText zip = ViewBindings.findChildViewById(rootView, id);
      if (zip == null) {
        break missingId;
      }

      // The root must be a ScrollView or this cast throws. The argument list must follow the
      // constructor's parameter order exactly.
      return new CustomerEditBinding((ScrollView) rootView, additionalText, addressAddition,
          attachmentsView, cameraButton, city, country, dependenciesContainer, dependencyOffers,
          dependencyOrders, dependencyTransactions, discount, discountInPercentCheckbox, email,
          emailButton, fax, faxButton, fiscalCode, galleryButton, logo, name, number, ownSupplierNr,
          phone1, phone1Button, phone2, phone2Button, street, tax, website, websiteButton, zip);
    }
    // getResourceName yields the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
