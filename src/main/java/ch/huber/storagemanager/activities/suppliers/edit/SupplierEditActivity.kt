/*
 * Hosts the supplier edit fragment and guards the back action. Before leaving, it asks the
 * fragment whether a new, not yet saved supplier has any text entered, and if so it shows a yes/no
 * dialog instead of closing. The binding is inflated in onCreate before the content view and
 * toolbar are set, so the fragment lookup works only after onCreate.
 */
package ch.huber.storagemanager.activities.suppliers.edit

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.huber.storagemanager.R
import app.databinding.SupplierEditBinding2
import com.yarolegovich.lovelydialog.LovelyStandardDialog

/**
 * Host für das Supplier-Bearbeiten-Fragment.
 */
class SupplierEditActivity : AppCompatActivity() {
    private lateinit var binding: SupplierEditBinding2

    /**
     * Looked up in the fragment manager by the container view's id on every access; it is null
     * when no SupplierEditFragment sits there, which hasUnsavedChanges treats as nothing to lose.
     */
    private val fragment: SupplierEditFragment?
        get() = supportFragmentManager
            .findFragmentById(
                binding.supplierEditFragment.id
            ) as SupplierEditFragment?

    private fun initBinding() {
        binding = SupplierEditBinding2.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
        setContentView(binding.root)
        setupToolbar()
    }

    /**
     * Only a new supplier (existingSupplier false) counts, so for an existing one back always
     * closes without asking. A single non-empty field is enough: with only the city filled in this
     * returns true.
     */
    private fun hasUnsavedChanges(): Boolean {
        val fragment = fragment
        return (
            fragment != null &&
                !fragment.existingSupplier &&
                (
                    fragment.companyName.isNotEmpty() ||
                        fragment.country.isNotEmpty() ||
                        fragment.addressAddition.isNotEmpty() ||
                        fragment.ownCustomerNr.isNotEmpty() ||
                        fragment.email.isNotEmpty() ||
                        fragment.website.isNotEmpty() ||
                        fragment.zipCode.isNotEmpty() ||
                        fragment.city.isNotEmpty() ||
                        fragment.street.isNotEmpty() ||
                        fragment.additionalText.isNotEmpty() ||
                        fragment.taxNr.isNotEmpty() ||
                        fragment.fax.isNotEmpty() ||
                        fragment.phone1.isNotEmpty() ||
                        fragment.phone2.isNotEmpty()
                    )
            )
    }

    private fun showCancelDialog() {
        LovelyStandardDialog(this)
            .setTopColorRes(R.color.primary_dark)
            .setIcon(R.drawable.ic_cancel_white)
            .setTitle(R.string.cancel)
            .setMessage(R.string.do_you_want_to_cancel_processing)
            .setButtonsColorRes(R.color.accent)
            .setPositiveButton(R.string.yes) { super.onBackPressed() }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    override fun onBackPressed() {
        if (hasUnsavedChanges()) {
            showCancelDialog()
        } else {
            super.onBackPressed()
        }
    }
}
