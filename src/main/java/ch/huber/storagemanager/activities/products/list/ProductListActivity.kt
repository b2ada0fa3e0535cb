/*
 * Hosts the product list and routes each selection from ProductListFragment through
 * onProductSelected. In pick mode, a non-null product's id is returned as the result and the
 * activity closes. Otherwise the product goes to the edit pane beside the list when the layout has
 * one, or a new ProductEditActivity is opened.
 */
package ch.huber.storagemanager.activities.products.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.databinding.ProductListBinding
import app.model.Product
import ch.huber.storagemanager.activities.products.edit.ProductEditActivity
import ch.huber.storagemanager.activities.products.edit.ProductEditFragment

class ProductListActivity : AppCompatActivity(), ProductListFragment.OnProductSelectedListener {
    /**
     * Set in onCreate; reading it earlier, even through editFragment, throws.
     */
    private lateinit var binding: ProductListBinding

    // Only present in layouts that show the edit pane next to the list
    private val editFragment: ProductEditFragment?
        get() = binding.productEditFragment?.let { frame ->
            supportFragmentManager.findFragmentById(frame.id) as ProductEditFragment?
        }


    override fun onProductSelected(product: Product?) {
        // A null product in pick mode falls through to edit handling.
        if (intent.getBooleanExtra("pickProduct", false) && product != null) {
            // Return the selected product
            val intent = Intent().apply {
                putExtra("productId", product.id)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
            return
        }

        if (editFragment != null) {
            editFragment?.product = product
        } else {
            startActivity(
                Intent(this, ProductEditActivity::class.java)
                    .apply { putExtra("productId", product?.id ?: 0L) }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setContentView and setupToolbar, which read binding.
        initBinding()
        setContentView(binding.root)
        setupToolbar()
    }

    private fun initBinding() {
        binding = ProductListBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }
}
