/*
 * Hosts the product edit fragment and guards the back action: when a product that does not exist
 * yet has any entered value, a confirmation dialog appears before leaving. hasUnsavedChanges reads
 * the fragment's current field values on each back press. Only the dialog's yes button performs
 * the normal back navigation.
 */
package ch.huber.storagemanager.activities.products.edit

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.huber.storagemanager.R
import app.databinding.ActivityProductEditBinding
import com.yarolegovich.lovelydialog.LovelyStandardDialog

class ProductEditActivity : AppCompatActivity() {

    private lateinit var binding: ActivityProductEditBinding

    override fun onCreate(
        savedInstanceState: Bundle?,
    ) {
        super.onCreate(savedInstanceState)

        initBinding()
        setContentView(binding.root)
        setupToolbar()
    }

    private val fragment: ProductEditFragment?
        get() {
            val fragmentManager = supportFragmentManager
            // Looked up through the layout's fragment view id on each access; the nullable cast
            // gives null when no fragment is attached there.
            return fragmentManager.findFragmentById(binding.productEditFragment.id) as ProductEditFragment?
        }

    private val hasUnsavedChanges: Boolean
        get() {
            val fragment = fragment

            // Existing products never count as unsaved; for a new one, any non-empty text field or
            // a price or minimum stock above 0 does. A new product with only a purchase price of
            // 2.5 gives true and shows the dialog; all fields blank with values 0 gives false and
            // leaves at once.
            return fragment != null && (!fragment.isExistingProduct && (
                fragment.title.isNotEmpty() || fragment.articleNr.isNotEmpty() || fragment
                    .eanCode.isNotEmpty() || fragment.description.isNotEmpty() || fragment
                    .unit.isNotEmpty() || fragment.size.isNotEmpty() || fragment
                    .color.isNotEmpty() || fragment.purchasePriceValue > 0f || fragment
                    .salePriceValue > 0f || fragment.minStockValue > 0f
                ))
        }

    override fun onBackPressed() {
        if (hasUnsavedChanges) showCancelDialog() else super.onBackPressed()
    }

    private fun initBinding() {
        binding = ActivityProductEditBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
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
}
