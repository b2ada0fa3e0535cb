/*
 * Hosts the product category list and sends a selected category to one of three places: back to
 * the caller as a result in pick mode, into an inline edit fragment when the layout contains one,
 * or to a separate edit activity. onCreate inflates the binding before setContentView and the
 * toolbar setup, because editFragment and the toolbar both read it. The list fragment calls
 * onProductCategorySelected with null when a new category is wanted.
 */
package ch.huber.storagemanager.activities.productcategories.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.huber.storagemanager.activities.productcategories.edit.ProductCategoryEditActivity
import ch.huber.storagemanager.activities.productcategories.edit.ProductCategoryEditFragment
import app.databinding.ProductCategoryListBinding
import app.model.TitledDescription

class ProductCategoryListActivity :
    AppCompatActivity(),
    ProductCategoryListFragment.ProductCategorySelectedListener {

    /**
     * Assigned in onCreate; any member that reads it earlier throws.
     */
    private lateinit var binding: ProductCategoryListBinding

    /**
     * Returns the [ProductCategoryEditFragment] if the layout is contained in this activity. Returns
     * null otherwise.
     */
    private val editFragment: ProductCategoryEditFragment?
        get() = binding.productcategoryEditFragment?.id?.let {
            // The edit fragment view is optional in the layout, so on layouts without it the chain
            // yields null and selections open the edit activity instead.
            supportFragmentManager.findFragmentById(it) as ProductCategoryEditFragment?
        }

    override fun onCreate(
        savedInstanceState: Bundle?,
    ) {
        super.onCreate(savedInstanceState)

        initBinding()
        setContentView(binding.root)
        setupToolbar()
    }

    override fun onProductCategorySelected(
        productCategory: TitledDescription?,
    ) {
        // Only a non-null category is returned in pick mode; a null from the add button still
        // falls through to editing.
        if (isPickMode && productCategory != null) {
            returnResult(productCategory)
            finish()
        } else {
            // Show the details from here
            if (editFragment != null) {
                // inline detail mode
                editFragment?.setProductCategory(productCategory)
            } else {
                // Open EditActivity
                val starterIntent = Intent(this, ProductCategoryEditActivity::class.java)
                // A null category, as sent by the add button, puts 0L as the id.
                starterIntent.putExtra("productcategory_id", productCategory?.rowId ?: 0L)
                startActivity(starterIntent)
            }
        }
    }

    /**
     * Read from the launching intent on every call; a missing extra counts as false.
     */
    private val isPickMode: Boolean
        get() = intent.getBooleanExtra("PICK_CATEGORY", false)

    private fun returnResult(
        productCategory: TitledDescription,
    ) {
        val data = Intent()
        // Only the row id is handed back, under the key "id".
        data.putExtra("id", productCategory.rowId)
        // Called before finish() in onProductCategorySelected, so the result is in place when the
        // activity closes.
        setResult(Activity.RESULT_OK, data)
    }

    private fun initBinding() {
        binding = ProductCategoryListBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }
}
