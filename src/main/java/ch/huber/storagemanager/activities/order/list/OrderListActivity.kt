/*
 * Shows a searchable, sortable and filterable list of orders, optionally limited to one customer
 * passed in the launching intent, and routes taps to the order screens. Loading runs through one
 * LoaderManager loader with id 0 whose callbacks object also owns the RecyclerView adapter and
 * reports the row count back. Every sort, filter, archive or search change stores or takes its
 * input, builds a fresh argument bundle with createQueryArgs and restarts that loader. A long
 * click records the pressed order in selectedOrder before the context menu opens, and the context
 * menu actions then work on that order.
 */
package ch.huber.storagemanager.activities.order.list

import app.ui.adapter.OrdersAdapter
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
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.order.edit.NewOrderFragmentActivity
import ch.huber.storagemanager.activities.order.show.OrderFragmentActivity
import app.dao.OrderDao
import app.databinding.ActivityOrderListBinding
import dialog.ChoiceDialogBuilder
import dialog.ConfirmDialogBuilder
import app.model.Order
import app.orders.OrderLoaderCallbacks
import app.settings2.AppPreferences
import app.toast.ToastHelper

/**
 * Screen for listing orders, where each list refresh goes through the loader with id 0.
 */
class OrderListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityOrderListBinding

    /**
     * Holds the loader callbacks rather than a LoaderManager, and its orderStore is the adapter
     * shown by the RecyclerView. It is lateinit, so it must be set in setupLoaderManager before
     * anything reads it.
     */
    private lateinit var loaderManager: OrderLoaderCallbacks

    /**
     * Set only by a long click on a row and never cleared, so the context menu acts on the most
     * recently long-pressed order.
     */
    private var selectedOrder: Order? = null

    /**
     * Reads the intent extra on every access and gives 0 when the launching intent carries no
     * customer id.
     */
    private val customerIdExtra: Long
        get() = intent.getLongExtra("customerId", 0)

    /*
     * Activity overrides.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and every later setup step, since they all
        // read binding.
        inflateBinding()
        setContentView(binding.root)
        setupToolbar()
        // Must run before setupRecyclerView and setupListeners, which both read the lateinit
        // loaderManager field and would throw if it were still unset.
        setupLoaderManager()
        setupRecyclerView()
        setupListeners()
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Called for the RecyclerView registered in setupRecyclerView, and the items act on
        // selectedOrder in onContextItemSelected.
        menuInflater.inflate(R.menu.activity_order_list_contextmenu, menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_order_list, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onRestart() {
        super.onRestart()
        // Goes through initLoader rather than restartLoader, so an existing loader with id 0 is
        // kept and the new bundle is ignored.
        loadOrders()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.archive -> showArchiveDialog()
            R.id.filter -> showFilterDialog()
            R.id.sort -> showSortDialog()
        }
        // Returns true even for an item id not matched above, so no menu selection reaches the
        // superclass.
        return true
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // If no row has been long-pressed yet, every context menu item does nothing.
        if (selectedOrder != null) {
            when (item.itemId) {
                R.id.order_list_contextmenu_archive -> toggleArchive(selectedOrder!!)
                R.id.order_list_contextmenu_copy -> startCopyOrder(selectedOrder)
                R.id.order_list_contextmenu_delete -> showDeleteDialog(selectedOrder!!)
                R.id.order_list_contextmenu_edit -> startEditOrder(selectedOrder)
            }
        }
        return super.onContextItemSelected(item)
    }

    /**
     * Private methods.
     */
    private fun showSortDialog() {
        // The list index is the value stored as the sort position: choosing Price stores 2 and
        // Completed stores 3.
        val listOrder = listOf(
            getString(R.string.date), getString(R.string.nr), getString(R.string.price), getString(R.string.completed)
        )
        ChoiceDialogBuilder(this)
            .setTitle(R.string.sorting)
            .setColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_sort_white)
            .setItems(listOrder, SortDialogListener())
            .show()
    }

    private fun loadOrders() {
        // This local LoaderManager shadows the field of the same name, and this.loaderManager
        // below is the OrderLoaderCallbacks field.
        val loaderManager = LoaderManager.getInstance(this)
        val customerId = customerIdExtra
        val bundle = createLoaderArgs(customerId)
        loaderManager.initLoader(0, bundle, this.loaderManager)
    }

    private fun setupRecyclerView() {
        val recyclerView = binding.recyclerView
        // Tells the RecyclerView that adapter content changes do not change its own size, which
        // lets it skip layout passes.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = loaderManager.orderStore
        registerForContextMenu(recyclerView)
    }

    private fun setupListeners() {
        // A click on the collapsed search icon opens the text field (see expandSearchView).
        binding.searchView.setOnClickListener { expandSearchView(it) }
        binding.searchView.setOnQueryTextListener(SearchQueryListener())
        binding.fab.setOnClickListener(NewOrderClickListener())
        // The count callback updates the empty-state view and the order counter.
        loaderManager.setListener(UpdateCountListener())
        loaderManager.orderStore.setListener(OrderItemListener())
    }

    private fun showDeleteDialog(order: Order) {
        ConfirmDialogBuilder(this)
            .setColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(R.string.are_you_sure_you_want_to_delete_this_order)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes) { view -> onDeleteClicked(order, view) }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    private fun onDeleteClicked(order: Order, view: View) {
        // The order is deleted first, and the success toast is shown after the DAO call returns.
        OrderDao.deleteOrder(this, order)
        ToastHelper.showSuccessToast(this, R.string.the_order_has_been_successfully_deleted)
    }

    private fun startEditOrder(order: Order?) {
        // With a null order no extra is added, and the edit screen is opened for a new order, as
        // the floating button does.
        val intent = Intent(this, NewOrderFragmentActivity::class.java)
        if (order != null) {
            intent.putExtra("orderId", order.id)
        }
        startActivity(intent)
    }

    private fun startCopyOrder(order: Order?) {
        // Opens the same screen as editing but passes the id under "copiedOrderId" instead of
        // "orderId".
        val intent = Intent(this, NewOrderFragmentActivity::class.java)
        if (order != null) {
            intent.putExtra("copiedOrderId", order.id)
        }
        startActivity(intent)
    }

    private fun openOrder(id: Long) {
        val intent = Intent(this, OrderFragmentActivity::class.java)
        intent.putExtra("orderId", id)
        startActivity(intent)
    }

    private fun expandSearchView(view: View) {
        // Setting isIconified to false expands the SearchView and shows its text field.
        binding.searchView.isIconified = false
    }

    /**
     * createQueryArgs carries customerId as well, so the restarts in the inner listeners keep to
     * the same customer.
     */
    private fun createLoaderArgs(customerId: Long): Bundle {
        // Uses a null query, so the first load has no search term.
        val args = createQueryArgs(null)
        args.putLong("customerId", customerId)
        return args
    }

    private fun createQueryArgs(query: String?): Bundle {
        val args = Bundle()
        // Sort, filter and archive positions are read from AppPreferences each time, so they must
        // be saved before this runs, as the dialog listeners do.
        args.putString("QUERY", query)
        args.putInt("SORT_POSITION", AppPreferences.getOrdersSortPosition(this))
        args.putInt("FILTER_STATE_POSITION", AppPreferences.getOrdersFilterStateSelection(this))
        args.putInt("ARCHIVE_POSITION", AppPreferences.getOrdersArchiveSelection(this))
        // The customer id goes into every bundle, so restarts from the search and dialog listeners
        // stay limited to the launching customer.
        args.putLong("customerId", customerIdExtra)
        return args
    }

    private fun toggleArchive(order: Order) {
        // The flag is flipped before the toast choice, so an order that was not archived shows the
        // moved-to-archive message.
        order.archive = !order.archive
        if (order.archive) ToastHelper.showToast(this, R.string.moved_to_the_archive)
        else ToastHelper.showToast(this, R.string.no_longer_archived)
        // The order is saved only after its archive flag has been changed in memory.
        OrderDao.updateOrder(this, order)
    }

    private fun setupLoaderManager() {
        // The callbacks are created before the first load so that loadOrders can pass them to
        // initLoader.
        loaderManager = OrderLoaderCallbacks(this)
        loadOrders()
    }

    private fun showArchiveDialog() {
        // Index order is All 0, Archive 1, Active 2, and that index is the value stored as the
        // archive selection.
        val listArchive =
            listOf(getString(R.string.all), getString(R.string.archive), getString(R.string.active))
        ChoiceDialogBuilder(this)
            .setTitle(R.string.archive)
            .setColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_archive_white)
            .setItems(listArchive, ArchiveDialogListener())
            .show()
    }

    private fun showFilterDialog() {
        // Index order is All 0, Pending 1, Closed 2, and that index is the value stored as the
        // filter state.
        val listFilterState =
            listOf(getString(R.string.all), getString(R.string.pending), getString(R.string.closed))
        ChoiceDialogBuilder(this)
            .setTitle(R.string.filter)
            .setColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_filter_white)
            .setItems(listFilterState, FilterDialogListener())
            .show()
    }

    private fun inflateBinding() {
        binding = ActivityOrderListBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    /**
     * Inner classes
     */
    private inner class ArchiveDialogListener : ChoiceDialogBuilder.ListItemSelectedListener<String?> {
        override fun onItemSelected(position: Int, item: String?) {
            // Saving before createQueryArgs matters because that method reads the archive
            // selection back from preferences.
            AppPreferences.setOrdersArchiveSelection(this@OrderListActivity, position)
            val loaderManager = LoaderManager.getInstance(this@OrderListActivity)
            // Reuses the text currently in the search view, so changing the archive choice keeps
            // the active search.
            val bundle = createQueryArgs(binding.searchView.query.toString())
            // restartLoader drops the current loader with id 0 and creates a new one with this
            // bundle, unlike initLoader.
            loaderManager.restartLoader(0, bundle, this@OrderListActivity.loaderManager)
        }
    }

    private inner class FilterDialogListener : ChoiceDialogBuilder.ListItemSelectedListener<String?> {
        override fun onItemSelected(position: Int, item: String?) {
            // Stored first so the rebuilt bundle carries the new filter position together with the
            // current search text.
            AppPreferences.setOrdersFilterStateSelection(this@OrderListActivity, position)
            val loaderManager = LoaderManager.getInstance(this@OrderListActivity)
            val bundle = createQueryArgs(binding.searchView.query.toString())
            loaderManager.restartLoader(0, bundle, this@OrderListActivity.loaderManager)
        }
    }

    private inner class SortDialogListener : ChoiceDialogBuilder.ListItemSelectedListener<String?> {
        override fun onItemSelected(position: Int, item: String?) {
            // For example, picking Price saves position 2 here, and the following restart runs
            // with SORT_POSITION 2.
            AppPreferences.setOrdersSortPosition(this@OrderListActivity, position)
            val loaderManager = LoaderManager.getInstance(this@OrderListActivity)
            val bundle = createQueryArgs(binding.searchView.query.toString())
            loaderManager.restartLoader(0, bundle, this@OrderListActivity.loaderManager)
        }
    }

    private inner class NewOrderClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            startEditOrder(null)
        }
    }

    private inner class SearchQueryListener : SearchView.OnQueryTextListener {
        /**
         * Submitting repeats the search already started by onQueryTextChange.
         */
        override fun onQueryTextSubmit(query: String): Boolean {
            val manager = LoaderManager.getInstance(this@OrderListActivity)
            val bundle = createQueryArgs(query)
            manager.restartLoader(0, bundle, this@OrderListActivity.loaderManager)
            // Returning false lets the SearchView also perform its default submit handling.
            return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
            val manager = LoaderManager.getInstance(this@OrderListActivity)
            val bundle = createQueryArgs(newText)
            // Restarts the loader on every keystroke, and an empty string is passed as the query,
            // not null.
            manager.restartLoader(0, bundle, this@OrderListActivity.loaderManager)
            return false
        }
    }

    private inner class UpdateCountListener : OrderLoaderCallbacks.OnCountChangedListener {
        override fun onCountChanged(count: Int) {
            // A count of 0 shows the empty-state view, and any positive count hides it.
            binding.recyclerViewEmpty.visibility = if (count > 0) View.GONE else View.VISIBLE
            binding.orderQuantity.text = getString(R.string.n_orders, count)
        }
    }

    private inner class OrderItemListener : OrdersAdapter.OrderActionListener {
        override fun onOrderClick(order: Order) {
            // A plain click opens the read-only order screen using the order id.
            openOrder(order.id)
        }

        override fun onOrderLongClick(order: Order, anchorView: View) {
            // The order must be stored before showContextMenu, because onContextItemSelected reads
            // selectedOrder.
            selectedOrder = order
            anchorView.showContextMenu()
        }
    }

}
