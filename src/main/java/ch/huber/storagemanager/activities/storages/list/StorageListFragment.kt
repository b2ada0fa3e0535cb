/*
 * Shows the storages in a RecyclerView fed by a loader, with a search field, an add button and a
 * long-press context menu for editing or deleting. The hosting activity must implement
 * StorageSelectedListener, which onAttach enforces. Item taps report the storage's rowId through
 * that listener, and the add button reports 0. Search text restarts loader 0 with the query in a
 * "QUERY" bundle, and the loader's count callback updates the empty text and the total label. The
 * long-pressed storage is kept in pendingStorage until a context item is chosen.
 */
package ch.huber.storagemanager.activities.storages.list

import android.content.Context
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.dao.StorageAreaDao2
import app.dao.StorageDao
import app.databinding.StorageListBinding
import app.model.Category as Storage
import app.loaders.StorageLoaderCallbacks
import app.ui.adapter.StorageAdapter
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.storages.edit.StorageEditActivity
import app.toast.ToastHelper as ToastUtils
import app.toast.ToastHelper
import dialog.ConfirmDialogBuilder

class StorageListFragment : Fragment() {

    private var binding: StorageListBinding? = null
    private var listener: StorageSelectedListener? = null
    /**
     * Holds the StorageLoaderCallbacks instance, whose dataSource is also the RecyclerView
     * adapter. It is assigned in setUpLoader, so setUpRecyclerView and setUpListeners must run
     * after that.
     */
    private lateinit var loaderManager: StorageLoaderCallbacks
    /**
     * The storage last long-pressed, read by onContextItemSelected. It stays null until the first
     * long press, and while it is null, menu picks do nothing.
     */
    private var pendingStorage: Storage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StorageListBinding.inflate(inflater, container, false)

        return requireBinding().root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order matters: the callbacks created here supply the adapter and receive the
        // listeners in the next two calls.
        setUpLoader()
        setUpRecyclerView()
        setUpListeners()
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val inflater = this.requireActivity().menuInflater
        inflater.inflate(R.menu.fragment_storage_list_contextmenu, menu)
        // In pick-storage-area mode only deletion stays offered; the edit item is hidden.
        if (isPickStorageAreaMode) menu.findItem(R.id.storage_list_contextmenu_edit)?.isVisible = false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_storage_list, menu)
    }

    interface StorageSelectedListener {
        fun onStorageSelected(storageId: Long)
    }


    private fun requireBinding(): StorageListBinding {
        // Throws if called before onCreateView has set the binding.
        return binding!!
    }

    /** called once the fragment is associated with its activity. */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the interface fails at attach time with a
            // ClassCastException naming the context.
            listener = context as StorageSelectedListener
        } catch (exc: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement OnStorageSelectedListener")
        }
    }

    private fun setUpLoader() {
        loaderManager = StorageLoaderCallbacks(requireContext())
        val loaderMgr = LoaderManager.getInstance(this)
        // Loader id 0 is reused by the search listener's restartLoader, so each search replaces
        // this initial query.
        loaderMgr.initLoader(0, null, loaderManager)
    }

    private fun setUpRecyclerView() {

        with(requireBinding().recyclerView) {
            setHasFixedSize(true)

            // use a linear layout manager
            this.layoutManager = LinearLayoutManager(context)
            adapter = this@StorageListFragment.loaderManager.dataSource
            registerForContextMenu(this)
        }
    }


    private fun setUpListeners() {
        requireBinding().searchView.setOnClickListener { expandSearchView(it) }
        requireBinding().searchView.setOnQueryTextListener(SearchQueryListener())
        requireBinding().addButton.setOnClickListener(AddStorageClickListener())

        loaderManager.listener = StorageCountListener()
        loaderManager.dataSource.setListener(StorageItemListener())
    }


    /** context menu selected. */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val storage = pendingStorage
        if (storage != null) {
            when (item.itemId) {
                R.id.storage_list_contextmenu_edit -> editStorage(storage)
                R.id.storage_list_contextmenu_delete -> handleDeleteRequest(storage)
            }
        }
        return super.onContextItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Hides the item with the context-menu edit id if the options menu contains one; otherwise
        // findItem returns null and nothing changes.
        val item = menu.findItem(R.id.storage_list_contextmenu_edit)
        if (item != null) {
            if (this.isPickStorageAreaMode) {
                item.isVisible = false
            }
        }
    }

    private val isPickStorageAreaMode: Boolean
        get() = requireActivity().intent.getBooleanExtra("pickStorageArea", false)

    private fun editStorage(storage: Storage) {
        StorageEditActivity.startForStorage(requireContext(), storage)
    }

    private fun handleDeleteRequest(storage: Storage) {
        // Looks for any storage-area whose storageId matches this storage's rowId. A non-null
        // cursor means at least one exists, so deletion is refused.
        val areaCursor = StorageAreaDao2.queryFirst(
            requireContext(), "storageId=?", arrayOf(storage.rowId.toString()), null
        )
        if (areaCursor != null) {
            // storage-areas exists. Can not delete these.
            ToastUtils.show(
                activity,
                getString(R.string.cannot_delete_this_storage_storageareas_exists)
            )
        } else {
            // storage has no storage-areas, so we can delete it.
            showDeleteDialog(storage)
        }
    }

    private fun showDeleteDialog(storage: Storage) {
        // Deletion runs only after the user confirms; the negative button has no handler and just
        // closes the dialog.
        ConfirmDialogBuilder(activity)
            .setTitleBackground(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(R.string.really_delete_this_storage)
            .setButtonColor(R.color.accent)
            .setPositiveButton(R.string.yes) { deleteStorage(storage, it) }
            .setNegativeButton(R.string.no, null)
            .show()
    }


    private fun deleteStorage(storage: Storage, view: View) {
        StorageDao.deleteStorage(requireContext(), storage)
        ToastHelper.show(activity, R.string.storage_deleted)
    }

    private fun createQueryBundle(query: String): Bundle {
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        return bundle
    }

    private fun expandSearchView(view: View) {
        requireBinding().searchView.isIconified = false
    }


    private inner class StorageItemListener :
        StorageAdapter.Listener {
        override fun onItemClick(storage: Storage) {
            listener?.onStorageSelected(storage.rowId)
        }

        override fun onItemLongClick(storage: Storage, view: View) {
            // Stored before the menu opens, so onContextItemSelected knows which storage the
            // chosen action applies to.
            pendingStorage = storage
            view.showContextMenu()
        }
    }

    /** a new search query is entered */
    private inner class SearchQueryListener : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            LoaderManager.getInstance(this@StorageListFragment).restartLoader(0, createQueryBundle(query), loaderManager)
            // Returning false leaves the SearchView's default submit handling in place.
            return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
            // Every keystroke restarts the loader, so the list filters as the user types; an empty
            // string is passed on as the query.
            LoaderManager.getInstance(this@StorageListFragment).restartLoader(0, createQueryBundle(newText), loaderManager)
            return false
        }
    }

    private inner class StorageCountListener : StorageLoaderCallbacks.CountListener {
        override fun onCountChanged(count: Int) {
            // For example, a count of 0 shows the empty text, and a count of 3 hides it and
            // formats n_storages with 3.
            requireBinding().recyclerViewEmptyText.visibility =
                if (count > 0) View.GONE else View.VISIBLE
            requireBinding().quantity.text = getString(R.string.n_storages, count)
        }
    }


    private inner class AddStorageClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // The activity treats id 0 as a request to open the edit screen.
            listener?.onStorageSelected(0)
        }
    }
}
