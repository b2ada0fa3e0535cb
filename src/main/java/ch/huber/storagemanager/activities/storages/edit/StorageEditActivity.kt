/*
 * Shows the screen for editing one storage. The companion navigator puts the storage id into an
 * explicit intent under "storageId" and starts this activity. onCreate inflates the view binding,
 * sets it as the content view and makes its toolbar the action bar.
 */
package ch.huber.storagemanager.activities.storages.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.databinding.StorageEditActivityBinding
import app.model.Category as Storage

class StorageEditActivity : AppCompatActivity() {

    companion object StorageEditNavigator {
        fun start(context: Context, storageId: Long) {
            val intent = Intent(context, StorageEditActivity::class.java)
            intent.putExtra("storageId", storageId)
            context.startActivity(intent)
        }

        fun startForStorage(context: Context, storage: Storage) {
            start(context, storage.rowId)
        }
    }

    private lateinit var binding: StorageEditActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is lateinit, so it must be inflated before setContentView and setUpToolbar
        // read it; doing it later throws UninitializedPropertyAccessException.
        inflateBinding()
        setContentView(binding.root)
        setUpToolbar()

    }

    private fun inflateBinding() {
        binding = StorageEditActivityBinding.inflate(layoutInflater)
    }

    private fun setUpToolbar() {
        setSupportActionBar(binding.toolbar)
    }

}
