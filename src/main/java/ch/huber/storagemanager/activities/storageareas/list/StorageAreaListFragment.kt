/*
 * Shows a searchable list of storage areas for the storage id in the host activity's intent and
 * forwards taps to the host through StorageAreaSelectedListener. A StorageAreaLoader supplies both
 * the loader callbacks and the list adapter. onActivityCreated creates it before the recycler view
 * and listeners read it. Every search text change or submit restarts loader 0 with the query and
 * the storage id. A long press remembers the area and opens a context menu that deletes it or
 * opens its product storages or transactions, and a scanned code is typed into the search view.
 */
package ch.huber.storagemanager.activities.storageareas.list

import android.content.Context
import android.content.Intent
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

import app.ui.adapter.StorageAreaAdapter
import app.dao.StorageAreaDao2
import app.dao.StorageAreaDao
import app.dao.StorageDao
import app.databinding.StorageAreaListFragmentBinding
import app.model.Product2 as StorageArea
import app.format.ProductStockCalculator

import loaders.StorageAreaLoader

import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.productstorages.list.ProductStorageListActivity
import ch.huber.storagemanager.activities.scanner.ScannerActivity
import ch.huber.storagemanager.activities.transactions.TransactionListActivity

import app.toast.ToastHelper
import app.toast.ToastHelper as ToastUtils
import dialog.ConfirmDialogBuilder

/**
 * Fragment used to show list of storage_areas.
 */
class StorageAreaListFragment : Fragment() {

    /**
     * Assigned in onCreateView and read with !! everywhere, so the helpers below may only run
     * while the fragment's view exists.
     */
    private var binding: StorageAreaListFragmentBinding? = null

    /**
     * Assigned in onAttach from the host context, so a host without the interface fails as soon as
     * the fragment attaches.
     */
    private lateinit var storageAreaSelectedListener: StorageAreaSelectedListener

    /**
     * This is the StorageAreaLoader, not the framework LoaderManager. initLoader must create it
     * before setupRecyclerView and setupListeners use its adapter.
     */
    private lateinit var loaderManager: StorageAreaLoader

    /**
     * This member holds the storageArea which was clicked last long.
     * The actions chosen in the context menu are applied to this StorageArea.
     */
    private var selectedStorageArea: StorageArea? = null

    //
    // Override Fragment
    //

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The activity that creates an instance of this fragment must
        // implement this interface in order to receive event callbacks.
        // Each method passes the StorageArea ID that was selected.
        storageAreaSelectedListener =
            try {
                context as StorageAreaSelectedListener
            } catch (e: ClassCastException) {
                // Rethrown with a message naming the host, so the missing interface is clear from
                // the crash.
                throw ClassCastException("$context must implement OnStorageAreaSelectedListener")
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call onCreateOptionsMenu is not invoked, and the scan action never appears.
        this.setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StorageAreaListFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Order matters: initLoader creates loaderManager, which setupRecyclerView and
        // setupListeners then dereference.
        updateTitle()
        initLoader()
        setupRecyclerView()
        setupListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_storagearea_list, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.scan -> {
                // Request code 1 is matched again in onActivityResult to route the scanner result
                // to onScanResult.
                startScan(1)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val inflater = requireActivity().menuInflater
        inflater.inflate(R.menu.fragment_storagearea_list_contextmenu, menu)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // switch on the ID of the item, to get what the user selected.
        selectedStorageArea?.let { storageArea ->
            when (item.itemId) {
                R.id.storagearea_list_contextmenu_delete -> requestDelete(storageArea)
                R.id.storagearea_list_contextmenu_products -> onProductsClicked(storageArea)
                R.id.storagearea_list_contextmenu_transactions -> onTransactionsClicked(
                    storageArea
                )
            }
        }
        return super.onContextItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1 -> onScanResult(requestCode, resultCode, data)
        }
    }

    //
    // Setup
    //

    private fun setupRecyclerView() {
        val recyclerView = this.binding!!.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = loaderManager.adapter
        // We register this view to allow context menu
        registerForContextMenu(recyclerView)
    }

    private fun setupListeners() {
        // A tap on the collapsed search view expands it through ExpandSearchListener. The query
        // listener then reloads the list on every change.
        this.binding!!.searchView.setOnClickListener(ExpandSearchListener(this))
        this.binding!!.searchView.setOnQueryTextListener((QueryListener()))
        this.binding!!.fab.setOnClickListener(ShowAllClickListener())
        // Count changes update the empty text and the quantity label. Row clicks and long clicks
        // go to ItemClickListener.
        loaderManager.setCountListener(CountCallback())
        loaderManager.adapter.setListener(ItemClickListener())
    }

    private fun updateTitle() {
        val context = requireContext()
        // The activity title becomes the storage's name. If getStorage returns null, for example
        // for the default id 0, the title stays unchanged.
        val storage = StorageDao.getStorage(context, this.storageId)
        storage?.let {
            requireActivity().title = storage.name
        }
    }

    private fun initLoader() {
        val context = requireContext()
        loaderManager = StorageAreaLoader(context)
        // initLoader reuses an existing loader with id 0 if one exists, for example after a
        // configuration change, and then ignores these arguments. The first load uses a null
        // query.
        LoaderManager.getInstance(this).initLoader(0, buildLoaderArgs(null), loaderManager)
    }

    private fun buildLoaderArgs(query: String?): Bundle {
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        // The storage id is read from the host intent on every call and defaults to 0, so restarts
        // keep filtering by the same storage.
        bundle.putLong("STORAGE_ID", storageId)
        return bundle
    }

    private fun expandSearchView(view: View) {
        // Setting isIconified to false opens the search field so the user can type at once.
        binding!!.searchView.isIconified = false
    }

    //
    // Callbacks
    //

    private inner class ShowAllClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Id 0 stands for no particular area. The host never returns it as a pick result and
            // instead passes it to its edit screen.
            storageAreaSelectedListener.onStorageAreaSelected(0)
        }
    }

    private inner class QueryListener : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(s: String): Boolean {
            // Restarting discards the current load and starts a new one, using the submitted text
            // as the query.
            LoaderManager.getInstance(this@StorageAreaListFragment).restartLoader(
                0,
                buildLoaderArgs(s), loaderManager
            )
            // Returning false leaves the SearchView's default submit handling in place.
            return false
        }

        override fun onQueryTextChange(s: String): Boolean {
            // Every keystroke restarts the load, so the list filters as the user types; typing
            // "ab" restarts it twice.
            LoaderManager.getInstance(this@StorageAreaListFragment).restartLoader(
                0,
                buildLoaderArgs(s), loaderManager
            )
            return false
        }
    }

    private inner class CountCallback : StorageAreaLoader.LoaderCountListener {
        override fun onCountChanged(count: Int) {
            // With a count of 0 the empty text shows. With 3 it hides, and the label shows the
            // n_storageareas string formatted with 3.
            binding!!.recyclerViewEmptyText.visibility = if (count > 0) View.GONE else View.VISIBLE
            binding!!.quantity.text = getString(R.string.n_storageareas, count)
        }
    }

    private inner class ItemClickListener : StorageAreaAdapter.StorageAreaListener {
        override fun onItemClick(storageArea: StorageArea) {
            // The host decides what the rowId means: a pick result, an area for its edit pane, or
            // a new edit screen.
            storageAreaSelectedListener.onStorageAreaSelected(storageArea.rowId)
        }

        override fun onItemLongClick(storageArea: StorageArea, v: View) {
            // Stored before the menu opens, because onContextItemSelected reads this field rather
            // than the menu info.
            selectedStorageArea = storageArea
            v.showContextMenu()
        }
    }

    //
    // Helper
    //

    private val storageId: Long
        get() = requireActivity().intent.getLongExtra("storageId", 0L)

    private fun startScan(requestCode: Int) {
        ScannerActivity.ScannerLauncher.startForFragment(this, requestCode)
    }

    private fun onScanResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A missing data intent or a missing code extra leaves the search unchanged.
        val code = data?.getStringExtra("code")
        if (code != null) {
            // The view is expanded first. setQuery with submit set to true then reaches the query
            // listener, which reloads the list filtered by the scanned code.
            binding!!.searchView.isIconified = false
            binding!!.searchView.setQuery(code, true)
        }
    }

    private fun onProductsClicked(storageArea: StorageArea) {
        openProductStorages(storageArea)
    }

    private fun onTransactionsClicked(storageArea: StorageArea) {
        openTransactions(storageArea)
    }

    private fun openProductStorages(storageArea: StorageArea) {
        val intent = Intent(activity, ProductStorageListActivity::class.java)
        intent.putExtra("storageAreaId", storageArea.rowId)
        startActivity(intent)
    }

    private fun openTransactions(storageArea: StorageArea) {
        val intent = Intent(activity, TransactionListActivity::class.java)
        intent.putExtra("storageAreaId", storageArea.rowId)
        startActivity(intent)
    }

    private fun requestDelete(storageArea: StorageArea) {
        // check if there is some product left, before deleting
        val context = requireContext()
        // Fetches the rows whose storageAreaId column matches this area, and each row is passed to
        // ProductStockCalculator.storageAreaStock.
        val productStorages = StorageAreaDao.queryStorageAreas(
            context, "storageAreaId = ?", arrayOf(storageArea.rowId.toString()), null
        )
        for (productStorage in productStorages) {
            val context1 = requireContext()
            // The first row with stock above 0, for example 0.5, shows the toast and returns
            // without asking. An empty result goes straight to the confirmation dialog.
            if (ProductStockCalculator.storageAreaStock(context1, productStorage) > 0f) {
                ToastUtils.show(
                    activity,
                    getString(R.string.cannot_delete_this_storagearea_product_exists)
                )
                return
            }
        }
        showDeleteConfirmation(storageArea)
    }

    private fun showDeleteConfirmation(storageArea: StorageArea) {
        // Deletion happens only when the OK button's DeleteConfirmListener runs. The No button has
        // no listener and just closes the dialog.
        ConfirmDialogBuilder(activity)
            .headerColor(R.color.primary_dark)
            .headerIcon(R.drawable.ic_delete_white)
            .headerText(R.string.delete)
            .text(buildDeleteMessage(storageArea))
            .buttonColor(R.color.accent)
            .okButton(R.string.yes, DeleteConfirmListener(this, storageArea))
            .cancelButton(R.string.no, null)
            .show()
    }

    private fun buildDeleteMessage(storageArea: StorageArea): String {
        val context = requireContext()
        // One matching row is enough to list the dependent transactions and product storages in
        // the message. With none, only the final question is shown.
        val productStorage = StorageAreaDao.queryStorageArea(
            context, "storageAreaId = ?", arrayOf(storageArea.rowId.toString()), null
        )
        val message = StringBuilder()
        if (productStorage != null) {
            message.append(getString(R.string.dependencies_are_also_deleted) + ":\n\n")
            message.append(" - " + getString(R.string.transactions) + "\n")
            message.append(" - " + getString(R.string.product_storages) + "\n")
        }
        message.append(getString(R.string.really_delete_this_storagearea))
        return message.toString()
    }

    private fun deleteStorageArea(storageArea: StorageArea, view: View?) {
        val context = requireContext()
        // Reached only through DeleteConfirmListener, after the stock check has passed and the
        // user has confirmed.
        StorageAreaDao2.delete2(context, storageArea)
        ToastHelper.show(activity, R.string.storagearea_deleted)
    }

    /**
     * Hosts implement this interface. Id 0 comes from the show-all button, and any other id is the
     * tapped row's rowId.
     */
    interface StorageAreaSelectedListener {
        fun onStorageAreaSelected(storageAreaId: Long)
    }

    /**
     * Holds the fragment and the area, so the dialog's OK click can call the outer class's private
     * deleteStorageArea.
     */
    private class DeleteConfirmListener(
        private var fragment: StorageAreaListFragment, private var storageArea: StorageArea
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            fragment.deleteStorageArea(storageArea, v)
        }
    }

    /**
     * Reaches the fragment through the explicit reference it was built with, since this nested
     * class has no implicit outer instance.
     */
    private class ExpandSearchListener(private var fragment: StorageAreaListFragment) :
        View.OnClickListener {
        override fun onClick(v: View) {
            fragment.expandSearchView(v)
        }
    }

    companion object

}
