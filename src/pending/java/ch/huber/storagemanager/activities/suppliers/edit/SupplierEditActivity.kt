package ch.huber.storagemanager.activities.suppliers.edit

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.huber.storagemanager.R
import databinding.SupplierEditBinding
import y9.g_2

/**
 * Host für das Supplier-Bearbeiten-Fragment.
 */
class SupplierEditActivity : AppCompatActivity() {
    private lateinit var binding: SupplierEditBinding

    /**
     * Looked up again on every access, so it is null whenever no fragment sits in that container.
     */
    private val fragment: SupplierEditFragment?
        get() = supportFragmentManager
            .findFragmentById(
                binding.supplierEditFragment.id
            ) as SupplierEditFragment?

    private fun initBinding() {
        binding = SupplierEditBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
        // The binding is lateinit, so it must be inflated before its root or toolbar is used.
        setContentView(binding.rootView)
        setupToolbar()
    }

    /**
     * Only a supplier being created counts as unsaved; an existing supplier never triggers the
     * prompt. One non-empty field is enough, and a missing fragment means nothing is unsaved.
     */
    private fun hasUnsavedChanges(): Boolean {
        val fragment = fragment
        return (
            fragment != null &&
                !fragment.isExistingSupplier &&
                (
                    fragment.name.isNotEmpty() ||
                        fragment.country.isNotEmpty() ||
                        fragment.companyName.isNotEmpty() ||
                        fragment.contactPerson.isNotEmpty() ||
                        fragment.email.isNotEmpty() ||
                        fragment.website.isNotEmpty() ||
                        fragment.zipCode.isNotEmpty() ||
                        fragment.city.isNotEmpty() ||
                        fragment.addressLine.isNotEmpty() ||
                        fragment.note.isNotEmpty() ||
                        fragment.description.isNotEmpty() ||
                        fragment.fax.isNotEmpty() ||
                        fragment.contactPhone.isNotEmpty() ||
                        fragment.supplierNameText.isNotEmpty()
                    )
            )
    }

    private fun showCancelDialog() {
        // The "yes" action calls super.onBackPressed() directly, so it leaves without running this
        // class's check and prompt again.
        g_2(this)
            .q(R.color.primary_dark)
            .k(R.drawable.ic_cancel_white)
            .n(R.string.cancel)
            .l(R.string.do_you_want_to_cancel_processing)
            .u(R.color.accent)
            .x(R.string.yes) { super.onBackPressed() }
            .v(R.string.no, null)
            .r()
    }

    override fun onBackPressed() {
        if (hasUnsavedChanges()) {
            showCancelDialog()
        } else {
            super.onBackPressed()
        }
    }
}
