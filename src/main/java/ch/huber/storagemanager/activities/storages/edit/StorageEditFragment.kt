/*
 * Loads one storage record into three text fields, checks it and writes it back through
 * StorageDao, and offers deletion once no storage area refers to it. onViewCreated decides whether
 * the record is new, and that choice drives the proposed number, the visibility of the delete menu
 * item and whether save inserts or updates. A successful save and a confirmed deletion both finish
 * the host activity.
 */
package ch.huber.storagemanager.activities.storages.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.dao.StorageAreaDao2
import app.dao.StorageDao
import app.database.StorageTable
import app.model.Category
import app.toast.ToastHelper
import ch.huber.storagemanager.R
import dialog.ConfirmDialogBuilder

/**
 * Edits the storage named by the activity's "storageId" extra, or a new one (next free number).
 */
class StorageEditFragment : Fragment() {

    /**
     * The record being edited; a fresh Category with no row id when the extra is missing or the
     * lookup finds nothing.
     */
    private lateinit var storage: Category
    private lateinit var numberEdit: EditText
    private lateinit var nameEdit: EditText
    private lateinit var descriptionEdit: EditText

    private val isExisting: Boolean get() = storage.rowId > 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the fragment receives onCreateOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_storage_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        numberEdit = view.findViewById(R.id.number)
        nameEdit = view.findViewById(R.id.name)
        descriptionEdit = view.findViewById(R.id.description)
        val id = requireActivity().intent.getLongExtra("storageId", 0L)
        storage = (if (id > 0) StorageDao.getStorage(requireContext(), id) else null) ?: Category()
        // An existing storage shows its own number; a new one is offered StorageTable's next
        // number, which the user can still change.
        numberEdit.setText((if (isExisting) storage.nr else StorageTable(requireContext()).nextNr).toString())
        nameEdit.setText(storage.name)
        descriptionEdit.setText(storage.description)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_storage_edit, menu)
        // Delete is offered only for records that are already stored.
        menu.findItem(R.id.delete).isVisible = isExisting
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The activity closes only when save passed validation; otherwise the error toast is
            // shown and the screen stays open.
            R.id.save -> if (save()) requireActivity().finish()
            R.id.delete -> confirmDelete()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Example: when editing the storage with row id 7 and number 3, the query for nr 3 finds row 7
     * itself, so the number is accepted; a new storage asking for 3 is rejected. A number of zero
     * or less, including text that save could not parse, gets the same message as a duplicate.
     */
    private fun validate(number: Long): Boolean {
        if (nameEdit.text.toString().isEmpty()) {
            ToastHelper.showError(context, R.string.name_is_required)
            return false
        }
        val other = StorageDao.queryStorage(requireContext(), "nr=?", arrayOf(number.toString()), null)
        if (number <= 0 || (other != null && other.rowId != storage.rowId)) {
            ToastHelper.showError(context, R.string.storage_with_the_given_number_already_exists)
            return false
        }
        return true
    }

    private fun save(): Boolean {
        // Empty or unparsable text becomes 0, which validate rejects.
        val number = numberEdit.text.toString().toLongOrNull() ?: 0L
        if (!validate(number)) return false
        // The fields are copied into the record only after validation, so a rejected save leaves
        // the record unchanged.
        storage.nr = number
        storage.name = nameEdit.text.toString()
        storage.description = descriptionEdit.text.toString()
        if (isExisting) {
            StorageDao.updateStorage(requireContext(), storage)
        } else {
            StorageDao.insertStorage(requireContext(), storage)
        }
        ToastHelper.showSuccess(context, R.string.storage_saved)
        return true
    }

    private fun confirmDelete() {
        // A storage keeps its storage areas: it can be deleted only when it has none left.
        if (StorageAreaDao2.queryFirst(requireContext(), "storageId=?", arrayOf(storage.rowId.toString()), null) != null) {
            ToastHelper.showError(context, R.string.cannot_delete_this_storage_storageareas_exists)
            return
        }
        // The negative button has no listener, so it only closes the dialog; yes deletes the
        // record, reports success and closes the screen.
        ConfirmDialogBuilder(requireContext())
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(R.string.really_delete_this_storage)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes) {
                StorageDao.deleteStorage(requireContext(), storage)
                ToastHelper.showSuccess(context, R.string.storage_deleted)
                requireActivity().finish()
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
