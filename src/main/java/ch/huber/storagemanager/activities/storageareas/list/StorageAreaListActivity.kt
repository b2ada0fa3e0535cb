/*
 * Hosts the storage-area list and decides what happens when StorageAreaListFragment reports a
 * selection. onStorageAreaSelected takes one of three paths. In pick mode it returns the chosen id
 * to the caller and finishes. When the layout holds an edit fragment container, it loads the area
 * there. Otherwise it opens StorageAreaEditActivity with the area id and storage id as extras. The
 * storage id is read from the launching intent and passed along unchanged.
 */
package ch.huber.storagemanager.activities.storageareas.list

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.huber.storagemanager.activities.storageareas.edit.StorageAreaEditActivity
import ch.huber.storagemanager.activities.storageareas.edit.StorageAreaEditFragment
import app.databinding.StorageAreaListBinding

class StorageAreaListActivity : AppCompatActivity(), StorageAreaListFragment.StorageAreaSelectedListener {

    private lateinit var binding: StorageAreaListBinding

    //
    // Callback
    //

    override fun onStorageAreaSelected(storageAreaId: Long) {
        // An id of 0 comes from the fragment's show-all button. In pick mode it does not end the
        // activity; it falls through to the edit paths instead.
        if (isPickMode() && storageAreaId > 0) {
            // Return the storagearea result to the caller
            returnResult(storageAreaId)
            finish()
        } else if (findEditFragment() != null) {
            // show storagearea in edit fragment
            findEditFragment()?.loadStorageArea(storageAreaId, getStorageId())
        } else {
            // show storagearea in new activity
            val intent = Intent(this, StorageAreaEditActivity::class.java)
            intent.putExtra("storageAreaId", storageAreaId)
            intent.putExtra("storageId", getStorageId())
            startActivity(intent)
        }
    }

    //
    // Lifecycle
    //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        inflateBinding()
        setContentView(binding.root)
        setupToolbar()
    }

    //
    // Setup
    //

    private fun inflateBinding() {
        binding = StorageAreaListBinding.inflate(this.layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    private fun findEditFragment(): StorageAreaEditFragment? {
        // The edit container is nullable in the binding, so it exists only in some layouts.
        // Without it this returns null, and selections open a new activity.
        return binding.storageareaEditFragment?.let { frameLayout ->
            val fragmentId = frameLayout.id
            supportFragmentManager.findFragmentById(fragmentId) as StorageAreaEditFragment?
        }
    }

    private fun isPickMode(): Boolean = intent.getBooleanExtra("pickStorageArea", false)
    /**
     * Defaults to 0 when the launching intent carries no storage id.
     */
    private fun getStorageId(): Long = intent.getLongExtra("storageId", 0L)

    private fun returnResult(id: Long) {
        val intent = Intent()
        intent.putExtra("storageAreaId", id)
        // This only sets the result. The caller must still call finish to deliver it, as
        // onStorageAreaSelected does.
        setResult(RESULT_OK, intent)
    }
}
