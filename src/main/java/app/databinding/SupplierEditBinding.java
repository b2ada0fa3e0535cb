/*
 * Gives typed access to the views of the fragment_supplier_edit layout, whose root is a
 * ScrollView. The views are mostly TextInputEditText fields, along with Buttons, ImageViews, a
 * CircleImageView, a MaterialCardView and an AttachmentsView from the app's own package. inflate
 * builds the tree and calls bind, which looks up each required view in turn. bind either
 * constructs the binding or throws for the first view that is missing. The private constructor is
 * reached only from bind, so a returned binding never holds a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class SupplierEditBinding implements ViewBinding {
  /**
   * The ScrollView that bind received; getRoot hands it back with that type, and all other fields
   * were found beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText additionalText;

  @NonNull
  public final TextInputEditText addressAddition;

  /**
   * A class from the app's own package, found and stored exactly like the framework widgets; bind
   * does nothing with it beyond the lookup and the implicit type check.
   */
  @NonNull
  public final AttachmentsView attachmentsView;

  @NonNull
  public final Button cameraButton;

  @NonNull
  public final TextInputEditText city;

  @NonNull
  public final TextInputEditText country;

  @NonNull
  public final MaterialCardView dependenciesContainer;

  @NonNull
  public final ImageView dependencyProducts;

  @NonNull
  public final ImageView dependencyPurchaseOrders;

  @NonNull
  public final ImageView dependencyTransactions;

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

  @NonNull
  public final CircleImageView logo;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final TextInputEditText number;

  @NonNull
  public final TextInputEditText ownCustomerNr;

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
   * Private, so the only way to get an instance is bind, which calls it after all of the lookups
   * have succeeded; it just stores the references.
   */
  private SupplierEditBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText additionalText, @NonNull TextInputEditText addressAddition,
      @NonNull AttachmentsView attachmentsView, @NonNull Button cameraButton,
      @NonNull TextInputEditText city, @NonNull TextInputEditText country,
      @NonNull MaterialCardView dependenciesContainer, @NonNull ImageView dependencyProducts,
      @NonNull ImageView dependencyPurchaseOrders, @NonNull ImageView dependencyTransactions,
      @NonNull TextInputEditText email, @NonNull Button emailButton, @NonNull TextInputEditText fax,
      @NonNull Button faxButton, @NonNull TextInputEditText fiscalCode,
      @NonNull Button galleryButton, @NonNull CircleImageView logo, @NonNull TextInputEditText name,
      @NonNull TextInputEditText number, @NonNull TextInputEditText ownCustomerNr,
      @NonNull TextInputEditText phone1, @NonNull Button phone1Button,
      @NonNull TextInputEditText phone2, @NonNull Button phone2Button,
      @NonNull TextInputEditText street, @NonNull TextInputEditText tax,
      @NonNull TextInputEditText website, @NonNull Button websiteButton,
      @NonNull TextInputEditText zip) {
    this.rootView = rootView;
    this.additionalText = additionalText;
    this.addressAddition = addressAddition;
    this.attachmentsView = attachmentsView;
    this.cameraButton = cameraButton;
    this.city = city;
    this.country = country;
    this.dependenciesContainer = dependenciesContainer;
    this.dependencyProducts = dependencyProducts;
    this.dependencyPurchaseOrders = dependencyPurchaseOrders;
    this.dependencyTransactions = dependencyTransactions;
    this.email = email;
    this.emailButton = emailButton;
    this.fax = fax;
    this.faxButton = faxButton;
    this.fiscalCode = fiscalCode;
    this.galleryButton = galleryButton;
    this.logo = logo;
    this.name = name;
    this.number = number;
    this.ownCustomerNr = ownCustomerNr;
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

  /**
   * Returns the same ScrollView on every call; the narrowed return type spares callers a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * This class has a single inflate overload. Passing a null parent with attachToParent false
   * gives a detached tree; passing true requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static SupplierEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the returned view is the layout's root, not parent; parent
    // is still used by LayoutInflater to build matching layout params.
    View root = inflater.inflate(R.layout.fragment_supplier_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional attach, so a missing view throws while the root may
    // already sit inside parent.
    return bind(root);
  }

  /**
   * The root must be a ScrollView carrying every required id. Otherwise this throws either
   * NullPointerException, naming the first missing id, or ClassCastException from a type mismatch
   * or the root cast.
   */
  @NonNull
  public static SupplierEditBinding bind(@NonNull View rootView) {
    // Any required view that is missing ends up in the exception after this block.
    int id;
    // id is updated before each lookup, so when a break leaves the block it still holds the id
    // whose view was not found.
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
      // The generic lookup result is assigned without a check, so a view of another class under
      // this id throws ClassCastException at this line rather than a NullPointerException later.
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

      // The lookup order decides the message: if both dependenciesContainer and logo are absent,
      // the break happens here first, and only dependenciesContainer is reported.
      id = R.id.dependenciesContainer;
      MaterialCardView dependenciesContainer = ViewBindings.findChildViewById(rootView, id);
      if (dependenciesContainer == null) {
        break missingId;
      }

      id = R.id.dependencyProducts;
      ImageView dependencyProducts = ViewBindings.findChildViewById(rootView, id);
      if (dependencyProducts == null) {
        break missingId;
      }

      id = R.id.dependencyPurchaseOrders;
      ImageView dependencyPurchaseOrders = ViewBindings.findChildViewById(rootView, id);
      if (dependencyPurchaseOrders == null) {
        break missingId;
      }

      id = R.id.dependencyTransactions;
      ImageView dependencyTransactions = ViewBindings.findChildViewById(rootView, id);
      if (dependencyTransactions == null) {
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

      id = R.id.ownCustomerNr;
      TextInputEditText ownCustomerNr = ViewBindings.findChildViewById(rootView, id);
      if (ownCustomerNr == null) {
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

      id = R.id.zip;
      TextInputEditText zip = ViewBindings.findChildViewById(rootView, id);
      if (zip == null) {
        break missingId;
      }

      // Reached only after all required lookups returned views; the ScrollView cast fails if the
      // layout's root is of another type.
      return new SupplierEditBinding((ScrollView) rootView, additionalText, addressAddition,
          attachmentsView, cameraButton, city, country, dependenciesContainer, dependencyProducts,
          dependencyPurchaseOrders, dependencyTransactions, email, emailButton, fax, faxButton,
          fiscalCode, galleryButton, logo, name, number, ownCustomerNr, phone1, phone1Button,
          phone2, phone2Button, street, tax, website, websiteButton, zip);
    }
    // getResourceName returns package:type/entry, so a missing zip gives a message ending in
    // id/zip; an id unknown to these resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // No partially filled binding is ever returned; the failure surfaces only as this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
