/*
 * Opens the product category list in pick mode, signalled by a true PICK_CATEGORY extra, and turns
 * its result into the chosen category id.
 */
package app.listeners

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import ch.huber.storagemanager.activities.productcategories.list.ProductCategoryListActivity

class ProductCategoryPickContract : ActivityResultContract<Unit, Long?>() {
    companion object {
        private const val PICK_CATEGORY = "PICK_CATEGORY"
    }

    override fun createIntent(
        context: Context,
        input: Unit
    ): Intent {
        val intent = Intent(context, ProductCategoryListActivity::class.java)
        intent.putExtra(PICK_CATEGORY, true)
        return intent
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): Long? {
        // Returns null unless the result code is RESULT_OK and an intent came back. A result
        // without an "id" extra yields 0.
        return intent?.takeIf { resultCode == Activity.RESULT_OK }?.getLongExtra("id", 0)
    }
}
