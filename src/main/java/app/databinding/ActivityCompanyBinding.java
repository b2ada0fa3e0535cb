/*
 * Inflates or wraps the company form layout and exposes its widgets as typed final fields: name,
 * address, phone, bank, tax and website inputs, their buttons, the logo, the attachments view and
 * the toolbar. Callers then need no id lookups of their own. Both inflate overloads lead into
 * bind, which looks up every required child id in a fixed order. bind either builds the binding
 * through the private constructor or throws an exception naming the first id it did not find. The
 * binding holds no state beyond these view references, and all of them belong to the one inflated
 * tree that getRoot returns.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.attachments.AttachmentsView;

import com.google.android.material.textfield.TextInputEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityCompanyBinding implements ViewBinding {
  /**
   * Top of the inflated tree. bind casts the view it is given to LinearLayout, so a layout whose
   * root is another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Text inputs and the buttons next to them are separate fields, for example phone1 and
   * phone1Button. The binding sets no listeners and does not link one to the other.
   */
  @NonNull
  public final TextInputEditText accountHolder;

  @NonNull
  public final TextInputEditText accountNumber;

  @NonNull
  public final TextInputEditText addressAddition;

  /**
   * App-specific view class. Its lookup in bind casts to this exact type, so a plain view with the
   * attachmentsView id would fail the cast.
   */
  @NonNull
  public final AttachmentsView attachmentsView;

  @NonNull
  public final TextInputEditText bankName;

  @NonNull
  public final TextInputEditText bic;

  @NonNull
  public final TextInputEditText branchCode;

  @NonNull
  public final Button camera;

  @NonNull
  public final Button chooseFile;

  @NonNull
  public final TextInputEditText city;

  @NonNull
  public final TextInputEditText country;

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
  public final TextInputEditText iban;

  @NonNull
  public final CircleImageView logo;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final TextInputEditText phone1;

  @NonNull
  public final Button phone1Button;

  @NonNull
  public final TextInputEditText phone2;

  @NonNull
  public final Button phone2Button;

  @NonNull
  public final TextInputEditText reference;

  @NonNull
  public final TextInputEditText street;

  @NonNull
  public final TextInputEditText tax;

  /**
   * This is the AppCompat Toolbar, so the view with the toolbar id must be that class for the cast
   * in bind to pass.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextInputEditText website;

  @NonNull
  public final Button websiteButton;

  @NonNull
  public final TextInputEditText zip;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no field is ever null. The
   * parameter order must match the argument order in the call at the end of bind.
   */
  private ActivityCompanyBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText accountHolder, @NonNull TextInputEditText accountNumber,
      @NonNull TextInputEditText addressAddition, @NonNull AttachmentsView attachmentsView,
      @NonNull TextInputEditText bankName, @NonNull TextInputEditText bic,
      @NonNull TextInputEditText branchCode, @NonNull Button camera, @NonNull Button chooseFile,
      @NonNull TextInputEditText city, @NonNull TextInputEditText country,
      @NonNull TextInputEditText email, @NonNull Button emailButton,
      @NonNull TextInputEditText fax, @NonNull Button faxButton,
      @NonNull TextInputEditText fiscalCode, @NonNull TextInputEditText iban,
      @NonNull CircleImageView logo, @NonNull TextInputEditText name,
      @NonNull TextInputEditText phone1, @NonNull Button phone1Button,
      @NonNull TextInputEditText phone2, @NonNull Button phone2Button,
      @NonNull TextInputEditText reference, @NonNull TextInputEditText street,
      @NonNull TextInputEditText tax, @NonNull Toolbar toolbar, @NonNull TextInputEditText website,
      @NonNull Button websiteButton, @NonNull TextInputEditText zip) {
    this.rootView = rootView;
    this.accountHolder = accountHolder;
    this.accountNumber = accountNumber;
    this.addressAddition = addressAddition;
    this.attachmentsView = attachmentsView;
    this.bankName = bankName;
    this.bic = bic;
    this.branchCode = branchCode;
    this.camera = camera;
    this.chooseFile = chooseFile;
    this.city = city;
    this.country = country;
    this.email = email;
    this.emailButton = emailButton;
    this.fax = fax;
    this.faxButton = faxButton;
    this.fiscalCode = fiscalCode;
    this.iban = iban;
    this.logo = logo;
    this.name = name;
    this.phone1 = phone1;
    this.phone1Button = phone1Button;
    this.phone2 = phone2;
    this.phone2Button = phone2Button;
    this.reference = reference;
    this.street = street;
    this.tax = tax;
    this.toolbar = toolbar;
    this.website = website;
    this.websiteButton = websiteButton;
    this.zip = zip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind received, typed more narrowly than the View that
    // ViewBinding declares, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no LayoutParams from a parent and stays detached until
    // the caller adds it, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, even when attachToParent is true, keeps inflate returning the layout's
    // own root rather than the parent, and bind needs that root. The parent, when given, still
    // supplies LayoutParams. Attaching is then done by hand, so attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_company, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout, not only on ones from inflate. Every
   * listed id must be present below rootView or the call throws.
   */
  @NonNull
  public static ActivityCompanyBinding bind(@NonNull View rootView) {
    // Leaving the block means a required view is missing; id then holds its resource id.
    int id;
    missingId: {
      // Each step stores the id before searching, so a break leaves id naming the view that was
      // not found. The lookups run in this fixed order: if both city and zip are absent, the error
      // reports city.
      id = ch.huber.storagemanager.R.id.accountHolder;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when nothing matches. The cast throws ClassCastException if a view with this id has a
      // different type.
      TextInputEditText accountHolder = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (accountHolder == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.accountNumber;
      TextInputEditText accountNumber = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (accountNumber == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.addressAddition;
      TextInputEditText addressAddition = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (addressAddition == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.attachmentsView;
      AttachmentsView attachmentsView = (AttachmentsView) ViewBindings.findChildViewById(rootView, id);
      if (attachmentsView == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.bankName;
      TextInputEditText bankName = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (bankName == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.bic;
      TextInputEditText bic = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (bic == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.branchCode;
      TextInputEditText branchCode = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (branchCode == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.camera;
      Button camera = (Button) ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.chooseFile;
      Button chooseFile = (Button) ViewBindings.findChildViewById(rootView, id);
      if (chooseFile == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.city;
      TextInputEditText city = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.country;
      TextInputEditText country = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.email;
      TextInputEditText email = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.emailButton;
      Button emailButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.fax;
      TextInputEditText fax = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (fax == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.faxButton;
      Button faxButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (faxButton == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.fiscalCode;
      TextInputEditText fiscalCode = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (fiscalCode == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.iban;
      TextInputEditText iban = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (iban == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.logo;
      CircleImageView logo = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.name;
      TextInputEditText name = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.phone1;
      TextInputEditText phone1 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (phone1 == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.phone1Button;
      Button phone1Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (phone1Button == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.phone2;
      TextInputEditText phone2 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (phone2 == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.phone2Button;
      Button phone2Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (phone2Button == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.reference;
      TextInputEditText reference = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (reference == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.street;
      TextInputEditText street = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (street == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.tax;
      TextInputEditText tax = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (tax == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.website;
      TextInputEditText website = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (website == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.websiteButton;
      Button websiteButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (websiteButton == null) {
        break missingId;
      }

      id = ch.huber.storagemanager.R.id.zip;
      TextInputEditText zip = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (zip == null) {
        break missingId;
      }

      // Reached only when all 30 child lookups returned a view. The LinearLayout cast on the root
      // is the last check before the constructor runs.
      return new ActivityCompanyBinding((LinearLayout) rootView, accountHolder, accountNumber,
          addressAddition, attachmentsView, bankName, bic, branchCode, camera, chooseFile, city,
          country, email, emailButton, fax, faxButton, fiscalCode, iban, logo, name, phone1,
          phone1Button, phone2, phone2Button, reference, street, tax, toolbar, website,
          websiteButton, zip);
    }
    // Runs only on the failure path. getResourceName turns the int id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of building a binding with a null field, keeps every @NonNull field
    // non-null for callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
