/*
 * Hosts a customer edit fragment below a toolbar and asks before discarding a new customer's typed
 * data. onCreate inflates the binding first, because setContentView and the toolbar setup both
 * read it. On back press, hasUnsavedInput finds the fragment by its container id; if any text
 * field of a new customer is non-empty, a confirm dialog appears, otherwise the activity closes.
 */
package ch.huber.storagemanager.activities.customers.edit

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import ch.huber.storagemanager.R
import app.databinding.ActivityCustomerEditBinding
import dialog.ConfirmDialogBuilder

/**
 * Activity to create or edit a customer.
 */
class CustomerEditActivity : AppCompatActivity() {

  /**
   * Lateinit; reading it before inflateBinding runs throws UninitializedPropertyAccessException.
   */
  private lateinit var binding: ActivityCustomerEditBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    inflateBinding()
    setContentView(binding.root)
    setupToolbar()
  }

  /** @return true if there is input, false otherwise. */
  private fun hasUnsavedInput(): Boolean {
    val fragment = findEditFragment()

    // An existing customer, or a missing fragment, never counts as unsaved input, so back closes
    // the screen without asking.
    if (fragment != null && !fragment.isExistingCustomer) {
      if (fragment.companyName.isNotEmpty() || fragment.street.isNotEmpty() || fragment.addressAddition.isNotEmpty() ||
          fragment.taxNr.isNotEmpty() || fragment.email.isNotEmpty() ||
          fragment.phone1.isNotEmpty() || fragment.phone2.isNotEmpty() ||
          fragment.fax.isNotEmpty() || fragment.website.isNotEmpty() ||
          fragment.additionalText.isNotEmpty() || fragment.country.isNotEmpty() ||
          fragment.zipCode.isNotEmpty() || fragment.fiscalCode.isNotEmpty() ||
          fragment.city.isNotEmpty()
      ) {
        return true
      }
    }
    return false
  }

  /** Shows a dialog that asks, if the user really want to cancel the entered data. */
  private fun showCancelDialog() {
    // The yes button calls super.onBackPressed, which skips this class's override so the
    // unsaved-input check does not show the dialog again.
    ConfirmDialogBuilder(this)
        .setTopColor(R.color.primary_dark)
        .setIcon(R.drawable.ic_cancel_white)
        .setTitle(R.string.cancel)
        .setMessage(R.string.do_you_want_to_cancel_processing)
        .setPositiveButtonColor(R.color.accent)
        .setPositiveButton(R.string.yes) { _: View? -> super.onBackPressed() }
        .setNegativeButton(R.string.no, null)
        .show()
  }

  override fun onBackPressed() {
    if (hasUnsavedInput()) {
      showCancelDialog()
    } else {
      super.onBackPressed()
    }
  }

  /** @return the displayed fragment. */
  private fun findEditFragment(): CustomerEditFragment? {
    // A missing fragment yields null, but a fragment of another type would throw
    // ClassCastException.
    return supportFragmentManager.findFragmentById(binding.customerEditFragment.id) as CustomerEditFragment?
  }

  /** Inflates the binding. */
  private fun inflateBinding() {
    binding = ActivityCustomerEditBinding.inflate(layoutInflater)
  }

  /** Sets up the toolbar. */
  private fun setupToolbar() {
    setSupportActionBar(binding.toolbar)
  }
}
