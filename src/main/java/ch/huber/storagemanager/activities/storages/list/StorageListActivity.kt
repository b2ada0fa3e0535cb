/*
 * Hosts the storage list and decides what selecting a storage means, based on boolean extras in
 * the launching intent. A positive id is returned to the caller when "pickStorage" is set, and
 * otherwise opens the storage-area list for that storage. An id of zero or less opens the edit
 * screen instead. In "pickStorageArea" mode the area list is started for result with request code
 * 1, and a successful pick is passed back to this activity's own caller as "storageAreaId". At
 * startup, in that mode, a lone storage is selected automatically.
 */
package ch.huber.storagemanager.activities.storages.list

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.dao.StorageDao
import app.databinding.StorageListBinding2
import ch.huber.storagemanager.activities.storageareas.list.StorageAreaListActivity
import ch.huber.storagemanager.activities.storages.edit.StorageEditActivity

class StorageListActivity : AppCompatActivity(), StorageListFragment.StorageSelectedListener {

    companion object StorageListNavigator {
    }

    private lateinit var binding: StorageListBinding2


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateBinding()
        setContentView(binding.root)
        setUpToolbar()
        checkSingleStorage()
    }

    /**
     * if only one storage exist, and we want to pick a storage-area, we immediately select this storage.
     */
    private fun checkSingleStorage() {
        // Queries every storage with no selection, arguments or sort order. Only a list of exactly
        // one triggers the shortcut, so zero or several storages leave the list on screen.
        val storages = StorageDao.queryStorages(this, null, null, null)
        if (storages.size == 1) {
            if (isPickStorageAreaMode()) {
                val storage = storages[0]
                onStorageSelected(storage.rowId)
            }
        }
    }

    /** redirect user to list of storage-areas for this storage */
    private fun openStorageAreas(storageId: Long) {
        val intent = Intent(this, StorageAreaListActivity::class.java)
        intent.putExtra("storageId", storageId)
        if (isPickStorageAreaMode()) {
            // we are in "pick storagearea" mode.
            intent.putExtra("pickStorageArea", true)
            // Request code 1 is the code onActivityResult checks, so the picked area comes back
            // through handleStorageAreaResult.
            startActivityForResult(intent, 1)
        } else {
            startActivity(intent)
        }
    }

    /** return selected storage to caller */
    private fun returnStorageResult(storageId: Long) {
        // we want to go back to the calling activity.
        val data = Intent()
        data.putExtra("storageId", storageId)
        setResult(RESULT_OK, data)
        finish()
    }

    /** return selected storage-area to caller */
    private fun returnStorageAreaResult(storageAreaId: Long) {
        val data = Intent()
        data.putExtra("storageAreaId", storageAreaId)
        setResult(RESULT_OK, data)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            handleStorageAreaResult(resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /** callback, when a storage was selected */
    override fun onStorageSelected(storageId: Long) {
        // The fragment's add button reports id 0, so every non-positive id goes to the edit screen
        // rather than being treated as a selection.
        if (storageId > 0) {
            if (isPickStorageMode()) returnStorageResult(storageId)
            else openStorageAreas(storageId)
        } else {
            // edit storage.
            editStorage(storageId)
        }
    }

    private fun handleStorageAreaResult(resultCode: Int, data: Intent?) {
        // Only RESULT_OK is passed on; a cancelled pick leaves this list open. The !! throws if an
        // OK result arrives without an intent, and a missing extra yields 0.
        if (resultCode == RESULT_OK) returnStorageAreaResult(
            data!!.getLongExtra(
                "storageAreaId", 0
            )
        )
    }

    private fun inflateBinding() {
        binding = StorageListBinding2.inflate(layoutInflater)
    }

    private fun setUpToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    private fun isPickStorageMode(): Boolean {
        return intent.getBooleanExtra("pickStorage", false)
    }

    private fun isPickStorageAreaMode(): Boolean {
        return intent.getBooleanExtra("pickStorageArea", false)
    }

    private fun editStorage(storageId: Long) {
        StorageEditActivity.start(this, storageId)
    }

}
