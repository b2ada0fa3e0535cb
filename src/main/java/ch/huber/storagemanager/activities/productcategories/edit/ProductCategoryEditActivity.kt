/*
 * Hosts the product category edit screen: it inflates the view binding, sets its root as content
 * and installs its toolbar as the action bar, in that order.
 */
package ch.huber.storagemanager.activities.productcategories.edit

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.databinding.ProductCategoryEditBinding

class ProductCategoryEditActivity : AppCompatActivity() {

    private lateinit var binding: ProductCategoryEditBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initBinding()
        setContentView(binding.root)
        setupToolbar()
    }

    /**
     * Configures the toolbar for this activity.
     */
    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    private fun initBinding() {
        binding = ProductCategoryEditBinding.inflate(layoutInflater)
    }
}
