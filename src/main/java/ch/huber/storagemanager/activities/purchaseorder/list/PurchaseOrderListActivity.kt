/*
 * Shows a searchable list of purchase orders, limited to the "supplierId" long extra of the
 * launching intent. The RecyclerView gets its adapter from a PurchaseOrderLoaderCallbacks object,
 * and loader 0 is restarted with a Bundle that holds the search text, the stored sort, filter and
 * archive positions from AppPreferences, and the supplier id. It is rebuilt when the query
 * changes, a choice dialog is answered, or the activity restarts. A long click stores the order in
 * selectedOrder and then opens the context menu, whose edit, archive, copy and delete items act on
 * that stored order. initLoader must run before setupRecyclerView and setupListeners, because both
 * read the callbacks object it creates.
 */
package ch.huber.storagemanager.activities.purchaseorder.list

import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import androidx.appcompat.app.AppCompatActivity
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.dao.PurchaseOrderDao
import app.databinding.PurchaseOrderListBinding
import app.loaders.PurchaseOrderLoaderCallbacks
import app.model.PurchaseOrder
import app.settings2.AppPreferences
import app.ui.adapter.PurchaseOrderAdapter
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.purchaseorder.edit.NewPurchaseOrderFragmentActivity
import ch.huber.storagemanager.activities.purchaseorder.show.PurchaseOrderFragmentActivity
import dialog.ChoiceDialogBuilder
import dialog.ConfirmDialogBuilder
import app.toast.ToastHelper

class PurchaseOrderListActivity : AppCompatActivity() {

    private lateinit var binding: PurchaseOrderListBinding
    /**
     * Despite its name, this is the loader callbacks object, not androidx's LoaderManager; its
     * adapter feeds the list and its listener reports row counts.
     */
    private lateinit var loaderManager: PurchaseOrderLoaderCallbacks

    /**
     * Set only by a long click on a row; nothing in this class clears it, so it keeps the last
     * long-clicked order.
     */
    private var selectedOrder: PurchaseOrder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before setContentView, and loaderManager must exist before
        // the RecyclerView and listeners read its adapter.
        initBinding()
        setContentView(binding.root)
        setupToolbar()
        initLoader()
        setupRecyclerView()
        setupListeners()
    }

    private fun initBinding() {
        binding = PurchaseOrderListBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    /**
     * initLoader reuses an existing loader with id 0 and ignores new args, for example after a
     * configuration change; only restartLoader passes fresh arguments.
     */
    private fun initLoader() {
        loaderManager = PurchaseOrderLoaderCallbacks(this)
        LoaderManager.getInstance(this).initLoader(
            0,
            createLoaderArgs(getSupplierId()),
            loaderManager
        )
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@PurchaseOrderListActivity)
            adapter = loaderManager.adapter
        }
        registerForContextMenu(binding.recyclerView)
    }

    private fun setupListeners() {
        binding.searchView.setOnClickListener { binding.searchView.isIconified = false }
        binding.searchView.setOnQueryTextListener(SearchQueryListener())
        binding.fab.setOnClickListener(AddOrderClickListener())
        // Count and item listeners are attached after the adapter is already set on the
        // RecyclerView.
        loaderManager.listener = CountChangeListener()
        loaderManager.adapter.listener = OrderItemListener()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_purchaseorder_list, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.sort -> showSortDialog()
            R.id.filter -> showFilterDialog()
            R.id.archive -> showArchiveDialog()
        }
        // Returns true for every item, handled or not.
        return true
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        menuInflater.inflate(R.menu.activity_purchaseorder_list_contextmenu, menu)
    }

    /**
     * If no row was long-clicked yet, selectedOrder is null and the item is ignored; the result
     * always comes from super.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val selected = selectedOrder
        if (selected != null) {
            when (item.itemId) {
                R.id.purchaseorder_list_contextmenu_edit -> openEditor(selected)
                R.id.purchaseorder_list_contextmenu_archive -> toggleArchive(selected)
                R.id.purchaseorder_list_contextmenu_copy -> copyOrder(selected)
                R.id.purchaseorder_list_contextmenu_delete -> deleteOrder(selected)
            }
        }
        return super.onContextItemSelected(item)
    }

    /**
     * Keeps the current search text, so returning from the editor or detail screen reloads the
     * same filtered view.
     */
    private fun restartLoader() {
        LoaderManager.getInstance(this).restartLoader(
            0,
            buildArgs(binding.searchView.getQuery().toString()),
            loaderManager
        )
    }

    /**
     * The flag is flipped on the in-memory object, a toast reports the new state, and then the
     * change is written through the DAO.
     */
    private fun toggleArchive(order: PurchaseOrder) {
        order.archive = !order.archive
        if (order.archive) {
            ToastHelper.showToast(this, R.string.moved_to_the_archive)
        } else {
            ToastHelper.showToast(this, R.string.no_longer_archived)
        }
        PurchaseOrderDao.updatePurchaseOrder(this, order)
    }

    /**
     * The order is deleted only from the positive button; the negative button passes null as its
     * action.
     */
    private fun deleteOrder(purchaseOrder: PurchaseOrder) {
        val builder = ConfirmDialogBuilder(this)
            .setColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(R.string.are_you_sure_you_want_to_delete_this_purchase_order)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes) {
                PurchaseOrderDao.deletePurchaseOrder(this, purchaseOrder)
                ToastHelper.showMessage(this, R.string.purchase_order_has_been_successfully_deleted)
            }
            .setNegativeButton(R.string.no, null)
        builder.show()
    }

    /**
     * A copy uses the "copiedPurchaseOrderId" key while edit uses "purchaseOrderId", so the same
     * editor activity can tell the two apart; a null order starts it with no extra.
     */
    private fun copyOrder(order: PurchaseOrder?) {
        val intent = Intent(this, NewPurchaseOrderFragmentActivity::class.java)
        if (order != null) {
            intent.putExtra("copiedPurchaseOrderId", order.id)
        }
        startActivity(intent)
    }

    /**
     * Returns 0 when the intent carries no "supplierId" extra.
     */
    private fun getSupplierId(): Long {
        return intent.getLongExtra("supplierId", 0)
    }

    /**
     * A null order, as sent by the floating button, opens the editor with no id, for a new order.
     */
    private fun openEditor(order: PurchaseOrder?) {
        val intent = Intent(this, NewPurchaseOrderFragmentActivity::class.java).apply {
            if (order != null) putExtra("purchaseOrderId", order.id)
        }
        startActivity(intent)
    }

    private fun openDetail(orderId: Long) {
        val intent = Intent(this, PurchaseOrderFragmentActivity::class.java)
        intent.putExtra("purchaseOrderId", orderId)
        startActivity(intent)
    }

    override fun onRestart() {
        super.onRestart()
        restartLoader()
    }

    /**
     * buildArgs already stores the same supplier id, so this putLong writes an equal value again;
     * the query starts as null.
     */
    private fun createLoaderArgs(supplierId: Long): Bundle {
        val args = buildArgs(null)
        args.putLong("supplierId", supplierId)
        return args
    }

    /**
     * The three positions are the indexes last chosen in the sort, filter and archive dialogs,
     * read from preferences at call time.
     */
    private fun buildArgs(query: String?): Bundle {
        val args = Bundle()
        args.putString("QUERY", query)
        args.putInt("SORT_POSITION", AppPreferences.getPurchaseordersSortPosition(this))
        args.putInt("FILTER_STATE_POSITION", AppPreferences.getPurchaseordersFilterStateSelection(this))
        args.putInt("ARCHIVE_POSITION", AppPreferences.getPurchaseordersArchiveSelection(this))
        args.putLong("supplierId", getSupplierId())
        return args
    }

    /**
     * The index stored is the list position: 0 all, 1 pending, 2 closed.
     */
    private fun showFilterDialog() {
        val items = listOf(
            getString(R.string.all),
            getString(R.string.pending),
            getString(R.string.closed)
        )
        val builder = ChoiceDialogBuilder(this)
            .setTitle(R.string.filter)
            .setColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_filter_white)
            .setItems(items, FilterSelectedListener())
        builder.show()
    }

    /**
     * The stored index means 0 date, 1 number, 2 price.
     */
    private fun showSortDialog() {
        val items = listOf(
            getString(R.string.date),
            getString(R.string.nr),
            getString(R.string.price)
        )
        val builder = ChoiceDialogBuilder(this)
            .setTitle(R.string.sorting)
            .setColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_sort_white)
            .setItems(items, SortSelectedListener())
        builder.show()
    }

    /**
     * The stored index means 0 all, 1 archived, 2 active.
     */
    private fun showArchiveDialog() {
        val items = listOf(
            getString(R.string.all),
            getString(R.string.archive),
            getString(R.string.active)
        )
        val builder = ChoiceDialogBuilder(this)
            .setTitle(R.string.archive)
            .setColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_archive_white)
            .setItems(items, ArchiveSelectedListener())
        builder.show()
    }

    private inner class CountChangeListener : PurchaseOrderLoaderCallbacks.CountListener {

        /**
         * For example, a quantity of 0 shows the empty text, and 3 hides it; the label is
         * formatted with the count either way.
         */
        override fun onCountChanged(quantity: Int) {
            if (quantity > 0) {
                binding.recyclerViewEmptyText.visibility = View.GONE
            } else {
                binding.recyclerViewEmptyText.visibility = View.VISIBLE
            }
            binding.purchaseorderQuantity.text = getString(R.string.n_purchaseorders, quantity)
        }
    }

    private inner class OrderItemListener : PurchaseOrderAdapter.PurchaseOrderListener {
        override fun onItemClick(order: PurchaseOrder) {
            openDetail(order.id)
        }

        /**
         * The order must be stored before showContextMenu, since onContextItemSelected reads
         * selectedOrder to act on.
         */
        override fun onItemLongClick(order: PurchaseOrder, view: View) {
            selectedOrder = order
            view.showContextMenu()
        }
    }

    private inner class AddOrderClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            openEditor(null)
        }
    }

    private inner class SearchQueryListener : SearchView.OnQueryTextListener {

        /**
         * Returning false leaves the SearchView's own submit handling in place after the reload.
         */
        override fun onQueryTextSubmit(query: String): Boolean {
            val args = buildArgs(query)
            LoaderManager.getInstance(this@PurchaseOrderListActivity).restartLoader(
                0,
                args,
                loaderManager
            )
            return false
        }

        /**
         * Each keystroke restarts the loader; clearing the box sends an empty string, not the null
         * used at first load.
         */
        override fun onQueryTextChange(newText: String): Boolean {
            val args = buildArgs(newText)
            LoaderManager.getInstance(this@PurchaseOrderListActivity)
                .restartLoader(0, args, loaderManager)
            return false
        }
    }

    private inner class FilterSelectedListener : ChoiceDialogBuilder.OnItemSelectedListener<String> {

        /**
         * The preference is saved before buildArgs, because buildArgs reads the filter position
         * back from AppPreferences.
         */
        override fun onItemSelected(position: Int, value: String) {
            AppPreferences.setPurchaseordersFilterStateSelection(
                this@PurchaseOrderListActivity,
                position
            )
            val args = buildArgs(binding.searchView.getQuery().toString())
            LoaderManager.getInstance(this@PurchaseOrderListActivity).restartLoader(
                0,
                args,
                loaderManager
            )
        }
    }

    private inner class SortSelectedListener : ChoiceDialogBuilder.OnItemSelectedListener<String> {

        override fun onItemSelected(position: Int, value: String) {
            // Same order as the filter listener: save first so the rebuilt args carry the new sort
            // index.
            AppPreferences.setPurchaseordersSortPosition(this@PurchaseOrderListActivity, position)
            val args = buildArgs(binding.searchView.getQuery().toString())
            LoaderManager.getInstance(this@PurchaseOrderListActivity).restartLoader(
                0,
                args,
                loaderManager
            )
        }
    }

    private inner class ArchiveSelectedListener : ChoiceDialogBuilder.OnItemSelectedListener<String> {

        override fun onItemSelected(position: Int, value: String) {
            // Saved first so the rebuilt args carry the new archive index, with the current search
            // text kept.
            AppPreferences.setPurchaseordersArchiveSelection(this@PurchaseOrderListActivity, position)
            val args = buildArgs(binding.searchView.getQuery().toString())
            LoaderManager.getInstance(this@PurchaseOrderListActivity).restartLoader(
                0,
                args,
                loaderManager
            )
        }
    }
}
