/*
 * Shows suppliers in a RecyclerView fed by a SupplierLoaderManager and reports taps to the host
 * activity through OnSupplierSelectedListener, which the host must implement. Search text, sort
 * choice and archive choice each restart the same loader (id 0) with arguments built from the
 * query plus the sort and archive positions saved in AppPreferences. A long press remembers the
 * supplier and opens a context menu whose items start related activities, toggle the archive flag,
 * or delete after a confirmation that lists dependent records. Setup runs in onActivityCreated,
 * where the loader is created before the list and listeners read its adapter.
 */
package ch.huber.storagemanager.activities.suppliers.list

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
import app.ui.adapter.SupplierAdapter
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.products.list.ProductListActivity
import ch.huber.storagemanager.activities.purchaseorder.edit.NewPurchaseOrderFragmentActivity
import ch.huber.storagemanager.activities.purchaseorder.list.PurchaseOrderListActivity
import ch.huber.storagemanager.activities.transactions.TransactionListActivity
import app.dao.PurchaseOrderDao
import app.dao.SupplierDao
import app.dao.TransactionDao
import app.databinding.SupplierListBinding
import loader.SupplierLoaderManager
import app.model.Supplier
import app.settings2.AppPreferences
import app.toast.ToastHelper
import app.ui2.TextJoiner
import com.yarolegovich.lovelydialog.LovelyChoiceDialog
import com.yarolegovich.lovelydialog.LovelyStandardDialog

class SupplierListFragment : Fragment() {
    /**
     * Set in onCreateView; requireBinding throws if it is used while this is still null.
     */
    private var binding: SupplierListBinding? = null

    /**
     * Row last long-pressed, read by onContextItemSelected.
     */
    private var contextSupplier: Supplier? = null

    private lateinit var supplierSelectedListener: OnSupplierSelectedListener

    private lateinit var loaderManager: SupplierLoaderManager

    /**
     * False when the fragment has no activity, because a null intent makes the comparison with
     * true fail.
     */
    private val isPickMode: Boolean
        get() = activity?.intent?.getBooleanExtra("pickSupplier", false) == true

    private fun requireBinding(): SupplierListBinding = binding!!

    interface OnSupplierSelectedListener {
        fun onSupplierSelected(supplier: Supplier?)
    }

    /**
     * The host context must implement OnSupplierSelectedListener; a failed cast is rethrown with a
     * message naming the context.
     */
    private fun attachListener(context: Context) {
        supplierSelectedListener =
            try {
                context as OnSupplierSelectedListener
            } catch (e: ClassCastException) {
                throw ClassCastException(
                    "$context must implement OnSupplierSelectedListener"
                )
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachListener(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the sort and archive items don't
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SupplierListBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    private fun setupRecycler() {
        requireBinding().list.setHasFixedSize(true)
        requireBinding().list.adapter = loaderManager.adapter
        requireBinding().list.layoutManager = LinearLayoutManager(requireBinding().list.context)
        // Registering the list routes context menus opened from its rows (see onItemLongClick) to
        // onCreateContextMenu and onContextItemSelected here.
        registerForContextMenu(requireBinding().list)
    }

    private fun setupListeners() {
        requireBinding().searchView.setOnClickListener {
            // Tapping anywhere on the collapsed search view expands it, not just tapping its icon.
            requireBinding().searchView.setIconified(false)
        }
        requireBinding().searchView.setOnQueryTextListener(SearchQueryListener())
        requireBinding().fab.setOnClickListener(AddSupplierClickListener())
        loaderManager.setCountListener(CountCallback())
        loaderManager.adapter.setListener(SupplierClickListener())
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_supplier_list, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.sort -> showSortDialog()
            R.id.archive -> showArchiveDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        activity?.menuInflater?.inflate(R.menu.fragment_supplier_list_contextmenu, menu)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val supplier = contextSupplier
        // Without a long-pressed supplier, no action runs.
        if (supplier != null) {
            when (item.itemId) {
                R.id.supplier_list_contextmenu_new_purchaseorder -> createPurchaseOrder(supplier)
                R.id.supplier_list_contextmenu_purchaseorders -> openPurchaseOrders(supplier)
                R.id.supplier_list_contextmenu_products -> openProducts(supplier)
                R.id.supplier_list_contextmenu_transactions -> openTransactions(supplier)
                R.id.supplier_list_contextmenu_delete -> confirmDelete(supplier)
                R.id.supplier_list_contextmenu_archive -> toggleArchive(supplier)
            }
        }
        return super.onContextItemSelected(item)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initLoader must come first: setupRecycler and setupListeners read loaderManager.adapter,
        // and loaderManager is lateinit.
        initLoader()
        setupRecycler()
        setupListeners()
        maybeExpandSearch()
    }

    private fun showSortDialog() {
        // The list order sets the index saved as the sort position: name 0, nr 1, zip code 2, city
        // 3. Picking city stores 3.
        val items =
            listOf(
                getString(R.string.name),
                getString(R.string.nr),
                getString(R.string.zip_code),
                getString(R.string.city)
            )
        LovelyChoiceDialog(context)
            .setTitle(R.string.sorting)
            .setTopColorRes(R.color.primary_dark)
            .setIcon(R.drawable.ic_sort_white)
            .setItems(items, SortChoiceListener())
            .show()
    }

    private fun showArchiveDialog() {
        // The index order here is the stored archive selection: all 0, archive 1, active 2.
        val items =
            listOf(
                getString(R.string.all),
                getString(R.string.archive),
                getString(R.string.active)
            )
        LovelyChoiceDialog(activity)
            .setTitle(R.string.archive)
            .setTopColorRes(R.color.primary_dark)
            .setIcon(R.drawable.ic_archive_white)
            .setItems(items, ArchiveChoiceListener())
            .show()
    }

    private fun createPurchaseOrder(supplier: Supplier) {
        val intent =
            Intent(
                activity,
                NewPurchaseOrderFragmentActivity::class.java
            ).apply { putExtra("supplierId", supplier.rowId) }
        startActivity(intent)
    }

    private fun openPurchaseOrders(supplier: Supplier) {
        val intent =
            Intent(
                activity,
                PurchaseOrderListActivity::class.java
            ).apply { putExtra("supplierId", supplier.rowId) }
        startActivity(intent)
    }

    private fun openProducts(supplier: Supplier) {
        val intent =
            Intent(
                activity,
                ProductListActivity::class.java
            ).apply { putExtra("supplierId", supplier.rowId) }
        startActivity(intent)
    }

    private fun openTransactions(supplier: Supplier) {
        val intent =
            Intent(
                activity,
                TransactionListActivity::class.java
            ).apply { putExtra("supplierId", supplier.rowId) }
        startActivity(intent)
    }

    private fun confirmDelete(supplier: Supplier) {
        // The message, including its database queries, is built when the dialog is created, not
        // when the user confirms.
        LovelyStandardDialog(requireContext())
            .setTopColorRes(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(buildDeleteMessage(supplier))
            .setButtonsColorRes(R.color.accent)
            .setPositiveButton(R.string.yes) {
                // Runs only on yes; on no the dialog just closes.
                SupplierDao.delete(requireContext(), supplier)
                ToastHelper.showShort(requireContext(), R.string.supplier_deleted)
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    private fun toggleArchive(supplier: Supplier) {
        // Mutates the passed object in place before saving, so each call flips the flag: an
        // archived supplier becomes active and the reverse.
        supplier.archive = !supplier.archive
        if (supplier.archive) {
            ToastHelper.show(context, R.string.moved_to_the_archive)
        } else {
            ToastHelper.show(context, R.string.no_longer_archived)
        }
        SupplierDao.update(requireContext(), supplier)
    }

    /**
     * Arguments passed to the loader with id 0: the search text (null on the first load) and the
     * current sort and archive positions, read from AppPreferences afresh on each call.
     */
    private fun buildQueryArgs(query: String?): Bundle =
        Bundle().apply {
            putString("QUERY", query)
            putInt("SORT_POSITION", AppPreferences.getSuppliersSortPosition(context))
            putInt("ARCHIVE_POSITION", AppPreferences.getSuppliersArchiveSelection(context))
        }

    /**
     * Each query uses the supplier's row id as its only selection argument, and the code treats a
     * non-null result as proof that dependents exist.
     */
    private fun buildDeleteMessage(supplier: Supplier): String {
        val builder = StringBuilder()
        val order =
            PurchaseOrderDao.queryPurchaseOrder(
                requireContext(),
                "supplier=?",
                arrayOf(supplier.rowId.toString()),
                null
            )
        val trans =
            TransactionDao.queryFirst(
                requireContext(),
                "supplier=?",
                arrayOf(supplier.rowId.toString()),
                null
            )

        // Example: with purchase orders but no transactions, the text is the dependencies heading,
        // a blank line, " - " plus the purchase orders label, then the delete question. With
        // neither, only the question remains.
        if (order != null || trans != null) {
            builder.append(
                getString(R.string.dependencies_are_also_deleted) + ":\n\n"
            )
        }
        if (order != null) builder.append(" - " + getString(R.string.purchaseorders) + "\n")
        if (trans != null) builder.append(" - " + getString(R.string.transactions) + "\n")
        builder.append(getString(R.string.really_delete_this_supplier))

        return builder.toString()
    }

    private fun maybeExpandSearch() {
        // In pick mode the search field opens at once so a supplier can be found by typing.
        if (isPickMode) {
            requireBinding().searchView.onActionViewExpanded()
        }
    }

    /* ---------------- Loader ---------------- */

    private fun initLoader() {
        loaderManager = SupplierLoaderManager(requireActivity())
        // initLoader reuses an existing loader with id 0, for example after a configuration
        // change, instead of starting over; later changes use restartLoader with the same id.
        LoaderManager.getInstance(this)
            .initLoader(
                0,
                buildQueryArgs(null),
                loaderManager
            )
    }

    /* ---------------- Callbacks ---------------- */

    private inner class ArchiveChoiceListener : LovelyChoiceDialog.OnItemSelectedListener<String> {
        override fun onItemSelected(
            which: Int,
            item: String
        ) {
            // The choice is stored first because buildQueryArgs reads the archive position from
            // AppPreferences; the current search text is kept so filter and search combine.
            AppPreferences.setSuppliersArchiveSelection(activity, which)
            LoaderManager.getInstance(this@SupplierListFragment)
                .restartLoader(
                    0,
                    buildQueryArgs(
                        requireBinding().searchView.query.toString()
                    ),
                    loaderManager
                )
        }
    }

    private inner class SortChoiceListener : LovelyChoiceDialog.OnItemSelectedListener<String> {
        override fun onItemSelected(
            which: Int,
            item: String
        ) {
            // Same order as the archive listener: save the sort index, then reload with the
            // current search text.
            AppPreferences.setSuppliersSortPosition(activity, which)
            LoaderManager.getInstance(this@SupplierListFragment)
                .restartLoader(
                    0,
                    buildQueryArgs(
                        requireBinding().searchView.query.toString()
                    ),
                    loaderManager
                )
        }
    }

    private inner class SearchQueryListener : SearchView.OnQueryTextListener {
        /**
         * Both submit and every keystroke reload with the text as the QUERY argument; returning
         * false leaves SearchView's default handling in place.
         */
        override fun onQueryTextSubmit(query: String): Boolean {
            LoaderManager.getInstance(this@SupplierListFragment)
                .restartLoader(
                    0,
                    buildQueryArgs(query),
                    loaderManager
                )
            return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
            LoaderManager.getInstance(this@SupplierListFragment)
                .restartLoader(
                    0,
                    buildQueryArgs(newText),
                    loaderManager
                )
            return false
        }
    }

    private inner class AddSupplierClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Null stands for a new supplier; SupplierListActivity passes it to the embedded
            // editor or sends it as row id 0L.
            supplierSelectedListener.onSupplierSelected(null)
        }
    }

    private inner class CountCallback : SupplierLoaderManager.CountListener {
        override fun onCountChanged(count: Int) {
            // With zero suppliers the empty-list view shows; the count line updates in either
            // case, so a count of 3 fills R.string.n_suppliers with 3.
            requireBinding().emptyList.visibility = if (count > 0) View.GONE else View.VISIBLE
            requireBinding().quantity.text = getString(R.string.n_suppliers, count)
        }
    }

    private inner class SupplierClickListener : SupplierAdapter.Listener {
        override fun onItemClick(supplier: Supplier) {
            // The keyboard is hidden before the host reacts, which may open another activity or
            // finish this one.
            TextJoiner.hideKeyboard(requireActivity())
            supplierSelectedListener.onSupplierSelected(supplier)
        }

        override fun onItemLongClick(
            supplier: Supplier,
            v: View
        ) {
            // Must be set before showContextMenu, since onContextItemSelected reads it once an
            // item is chosen.
            contextSupplier = supplier
            v.showContextMenu()
        }
    }
}
