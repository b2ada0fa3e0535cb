package ch.huber.storagemanager.activities.productstorages.list

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.databinding.ProductStorageListBinding
import app.model.StorageAreaProduct
import ch.huber.storagemanager.activities.products.edit.ProductEditActivity

/**
 * The stock places (product to storage area links) of one product ("productId") or of one storage
 * area ("storageAreaId"). With "pickProductStorage" a tap returns the link's id as
 * "productStorageId".
 */
class ProductStorageListActivity : AppCompatActivity(), ProductStorageListFragment.OnProductStorageSelectedListener {

    private lateinit var binding: ProductStorageListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProductStorageListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
    }

    override fun onProductStorageSelected(productStorage: StorageAreaProduct) {
        if (intent.getBooleanExtra("pickProductStorage", false)) {
            setResult(RESULT_OK, Intent().putExtra("productStorageId", productStorage.rowId))
            finish()
        } else {
            startActivity(Intent(this, ProductEditActivity::class.java).putExtra("productId", productStorage.productId))
        }
    }
}
