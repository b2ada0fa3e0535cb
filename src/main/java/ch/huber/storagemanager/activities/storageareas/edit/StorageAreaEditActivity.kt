/*
 * Hosts the storage-area edit screen. onCreate inflates the view binding, makes its root the
 * content view and installs its toolbar as the action bar, in that order.
 */
package ch.huber.storagemanager.activities.storageareas.edit

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.databinding.StorageAreaEditBinding

class StorageAreaEditActivity : AppCompatActivity() {

    private lateinit var binding: StorageAreaEditBinding

    //
    // Lifecycle
    //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be assigned first, because setContentView and setupToolbar read
        // binding.root and binding.toolbar, and the lateinit field throws if it is read before
        // assignment.
        inflateBinding()
        setContentView(binding.root)
        setupToolbar()
    }

    //
    // Setup
    //

    private fun inflateBinding() {
        binding = StorageAreaEditBinding.inflate(this.layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }
}
