/*
 * Shows a list of inventory transactions loaded by a cursor loader, optionally narrowed by ids
 * passed as intent extras. Every change to the search text, sort choice or filter, and every
 * resume, rebuilds the same arguments with buildLoaderArgs and restarts loader 0. The adapter held
 * by TransactionCursorCallbacks then refreshes the list. A floating button toggles a small menu
 * that opens the new arrival, outgoing and inventory screens. Long-pressing a row stores it in
 * selectedTransaction and opens a context menu whose delete action refuses transactions linked to
 * an order, asks for confirmation, deletes the row and recalculates the product's stock.
 */
package ch.huber.storagemanager.activities.transactions

import app.ui.adapter.TransactionAdapter
import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SearchView
import androidx.appcompat.app.AppCompatActivity
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.arrivals.NewArrivalActivity
import ch.huber.storagemanager.activities.inventory.NewInventoryActivity
import ch.huber.storagemanager.activities.outgoing.NewOutgoingActivity
import app.dao.ProductDao
import app.dao.TransactionDao
import app.databinding.TransactionListBinding
import dialog.ChoiceDialogBuilder
import dialog.ConfirmDialogBuilder
import app.transaction.loader.TransactionCursorCallbacks
import app.model.InventoryTransaction
import app.settings2.AppPreferences
import app.format.ProductStockCalculator
import app.toast.ToastHelper

class TransactionListActivity : AppCompatActivity() {
    /**
     * Each id getter reads the intent again on every access; a missing extra yields 0, which
     * buildLoaderArgs treats as no restriction on that id.
     */
    private val productId: Long
        get() = intent.getLongExtra("productId", 0)
    private val customerId: Long
        get() = intent.getLongExtra("customerId", 0)
    private val supplierId: Long
        get() = intent.getLongExtra("supplierId", 0)
    private val orderId: Long
        get() = intent.getLongExtra("orderId", 0)
    private val orderProductId: Long
        get() = intent.getLongExtra("orderProductId", 0)
    private val storageAreaId: Long
        get() = intent.getLongExtra("storageAreaId", 0)
    private val purchaseOrderProductId: Long
        get() = intent.getLongExtra("purchaseOrderProductId", 0)
    private val productStorageAreaId: Long
        get() = intent.getLongExtra("productStorageAreaId", 0)

    private lateinit var binding: TransactionListBinding
    /**
     * Despite its name this holds the cursor callbacks, not the framework LoaderManager; methods
     * that need the framework instance shadow it with a local of the same name and reach this
     * field as this.loaderManager.
     */
    private lateinit var loaderManager: TransactionCursorCallbacks

    //animations
    private lateinit var fabOpenAnimation: Animation
    private lateinit var fabCloseAnimation: Animation
    private lateinit var fabRotateRightAnimation: Animation
    private lateinit var fabRotateLeftAnimation: Animation
    /**
     * Records whether the three secondary buttons are showing, so a click on the main button knows
     * which way to toggle.
     */
    private var isFabMenuOpen: Boolean = false

    /**
     * Position picked in the filter dialog, in the order of its options: 0 all, 1 incoming, 2
     * outgoing, 3 inventory; sent to the loader as FILTER.
     */
    private var filterType: Int = 0
    /**
     * Set by a long click just before the context menu opens; while it is null the delete entry
     * does nothing.
     */
    private var selectedTransaction: InventoryTransaction? = null

    /**
     * The order matters: the binding must exist before setContentView and the toolbar, and
     * initLoader must run before setupRecyclerView and setupListeners, because both read
     * loaderManager.repository and a lateinit field read too early throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
        setContentView(binding.root)
        setupToolbar()
        initAnimations()
        initLoader()
        setupRecyclerView()
        setupListeners()
    }

    private fun initBinding() {
        binding = TransactionListBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    private fun setupRecyclerView() {
        val recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        // The adapter comes from the loader callbacks, so loaded cursors reach the list without
        // passing through the activity.
        recyclerView.adapter = loaderManager.repository
        // Needed so that showContextMenu in the long-click listener can show the delete menu for a
        // row.
        registerForContextMenu(recyclerView)
    }

    private fun setupListeners() {
        // A click anywhere on the collapsed search view expands it, not only a tap on its icon.
        binding.searchView.setOnClickListener { view -> expandSearchView(binding, view) }
        binding.searchView.setOnQueryTextListener(SearchQueryListener())
        // All four buttons share one listener type that picks its action by view id.
        binding.fab.setOnClickListener(ToolbarClickListener())
        binding.fabAddArrivalContainer.setOnClickListener(ToolbarClickListener())
        binding.fabAddOutgoingContainer.setOnClickListener(ToolbarClickListener())
        binding.fabAddInventoryContainer.setOnClickListener(ToolbarClickListener())
        // The count callback drives the empty-state text and the count line.
        loaderManager.listener = LoaderCountListener()
        loaderManager.repository.setListener(TransactionItemClickListener())
    }

    private fun initAnimations() {
        fabOpenAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_open)
        fabCloseAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_close)
        fabRotateRightAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_right)
        fabRotateLeftAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_left)
    }

    /**
     * initLoader with id 0 reuses an existing loader across configuration changes instead of
     * creating a new one; the first arguments carry a null query.
     */
    private fun initLoader() {
        loaderManager = TransactionCursorCallbacks(this)
        val loaderManager = LoaderManager.getInstance(this)
        val args = buildLoaderArgs(null)
        loaderManager.initLoader(0, args, this.loaderManager)
    }

    /**
     * Each id is added only when it is positive. For example, productId 5 with customerId 0 yields
     * PRODUCT_ID=5 and no CUSTOMER_ID key. Several positive ids can be sent together. The sort
     * position comes from saved preferences, not from a field.
     */
    private fun buildLoaderArgs(query: String?): Bundle {
        val bundle = Bundle()
        bundle.putString("QUERY", query)
        bundle.putInt("SORT_POSITION", AppPreferences.getTransactionsSortPosition(this))
        bundle.putInt("FILTER", filterType)
        if (productId > 0) {
            bundle.putLong("PRODUCT_ID", productId)
        }
        if (productStorageAreaId > 0) {
            bundle.putLong("PRODUCT_STORAGE_AREA_ID", productStorageAreaId)
        }
        if (customerId > 0) {
            bundle.putLong("CUSTOMER_ID", customerId)
        }
        if (supplierId > 0) {
            bundle.putLong("SUPPLIER_ID", supplierId)
        }
        if (orderId > 0) {
            bundle.putLong("ORDER_ID", orderId)
        }
        if (orderProductId > 0) {
            bundle.putLong("ORDERPRODUCT_ID", orderProductId)
        }
        if (this.purchaseOrderProductId > 0) {
            bundle.putLong("PURCHASEORDERPRODUCT_ID", this.purchaseOrderProductId)
        }
        if (storageAreaId > 0) {
            bundle.putLong("STORAGE_AREA_ID", storageAreaId)
        }
        return bundle
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_transaction_list, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both actions only open dialogs; the super result is returned even when an item was handled
     * here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.filter -> showFilterDialog()
            R.id.sort -> showSortDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showFilterDialog() {
        // The list order fixes the meaning of filterType, so reordering these strings changes
        // which filter each position selects.
        val filterOptions = listOf(
            getString(R.string.all),
            getString(R.string.incoming),
            getString(R.string.outgoing),
            getString(R.string.inventory)
        )

        ChoiceDialogBuilder(this)
            .setTitle(R.string.filter)
            .setTitleColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_filter_white)
            .setItems(filterOptions, FilterSelectionListener())
            .show()
    }

    private fun openNewArrival() {
        val intent = Intent(this, NewArrivalActivity::class.java)
        startActivity(intent)
    }

    private fun openNewInventory() {
        val intent = Intent(this, NewInventoryActivity::class.java)
        startActivity(intent)
    }

    private fun openNewOutgoing() {
        val intent = Intent(this, NewOutgoingActivity::class.java)
        startActivity(intent)
    }

    private fun showSortDialog() {
        // Positions 0 date, 1 movement type and 2 quantity are saved as the sort preference, so
        // reordering this list would change what an already saved preference means.
        val sortOptions = listOf(
            getString(R.string.date),
            getString(R.string.movement_type),
            getString(R.string.quantity)
        )

        ChoiceDialogBuilder(this)
            .setTitle(R.string.sorting)
            .setTitleColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_sort_white)
            .setItems(sortOptions, SortSelectionListener())
            .show()
    }

    /**
     * The row id is passed under the "transactionId" extra.
     */
    private fun openTransaction(transactionId: Long) {
        val viewIntent = Intent(this, TransactionActivity::class.java)
        viewIntent.putExtra("transactionId", transactionId)
        startActivity(viewIntent)
    }

    /**
     * The containers and labels are made visible first, then the open animations start, the main
     * button rotates right and the flag is set.
     */
    private fun showFabMenu() {
        binding.fabAddArrivalContainer.visibility = View.VISIBLE
        binding.fabAddArrivalLabel.visibility = View.VISIBLE
        binding.fabAddOutgoingContainer.visibility = View.VISIBLE
        binding.fabAddOutgoingLabel.visibility = View.VISIBLE
        binding.fabAddInventoryContainer.visibility = View.VISIBLE
        binding.fabAddInventoryLabel.visibility = View.VISIBLE
        binding.fab.startAnimation(fabRotateRightAnimation)
        binding.fabAddArrivalContainer.startAnimation(fabOpenAnimation)
        binding.fabAddOutgoingContainer.startAnimation(fabOpenAnimation)
        binding.fabAddInventoryContainer.startAnimation(fabOpenAnimation)
        isFabMenuOpen = true
    }

    /**
     * This mirrors showFabMenu: it sets all six views to GONE, starts the close animations,
     * rotates the main button left and clears the flag.
     */
    private fun hideFabMenu() {
        binding.fabAddArrivalContainer.visibility = View.GONE
        binding.fabAddArrivalLabel.visibility = View.GONE
        binding.fabAddOutgoingContainer.visibility = View.GONE
        binding.fabAddOutgoingLabel.visibility = View.GONE
        binding.fabAddInventoryContainer.visibility = View.GONE
        binding.fabAddInventoryLabel.visibility = View.GONE
        binding.fabAddArrivalContainer.startAnimation(fabCloseAnimation)
        binding.fabAddOutgoingContainer.startAnimation(fabCloseAnimation)
        binding.fabAddInventoryContainer.startAnimation(fabCloseAnimation)
        binding.fab.startAnimation(fabRotateLeftAnimation)
        isFabMenuOpen = false
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.activity_transaction_list_contextmenu, menu)
    }

    /**
     * Deletion starts only when the delete entry was chosen and a row was long-pressed; the super
     * result is returned in every case.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val transaction = selectedTransaction

        if (item.itemId == R.id.transaction_list_contextmenu_delete && transaction != null) {
            checkAndDeleteTransaction(transaction)
        }

        return super.onContextItemSelected(item)
    }

    /**
     * A positive orderNr or purchaseOrderNr marks a transaction that belongs to an order or a
     * purchase order, and such a transaction is refused with a toast. The order check runs first,
     * so a transaction with both numbers shows only the order message.
     */
    private fun checkAndDeleteTransaction(transaction: InventoryTransaction) {
        if (transaction.orderNr > 0) {
            ToastHelper.showToast(
                this,
                getString(R.string.you_cant_delete_a_transaction_of_an_order)
            )
            return
        }

        if (transaction.purchaseOrderNr > 0) {
            ToastHelper.showToast(
                this,
                getString(R.string.you_cant_delete_a_transaction_of_a_purchase_order)
            )
            return
        }

        showDeleteConfirmation(transaction)
    }

    private fun showDeleteConfirmation(transaction: InventoryTransaction) {
        // Only the yes button acts; the no button has a null listener and just closes the dialog.
        ConfirmDialogBuilder(this)
            .setTitleColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(R.string.are_you_sure_you_want_to_delete_this_transaction)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes) { view -> deleteTransactionAndNotify(this, transaction, view) }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * This restarts rather than reuses the loader, so records changed in the screens opened from
     * here are reloaded on return, with the current search text kept.
     */
    override fun onResume() {
        super.onResume()
        val loaderManager = LoaderManager.getInstance(this)
        val args = buildLoaderArgs(binding.searchView.query.toString())
        loaderManager.restartLoader(0, args, this.loaderManager)
    }

    /**
     * The chosen position is saved before the arguments are rebuilt, because buildLoaderArgs reads
     * the sort from preferences rather than from this listener.
     */
    private inner class SortSelectionListener : ChoiceDialogBuilder.ListItemSelectedListener<String> {
        override fun onItemSelected(position: Int, item: String?) {
            AppPreferences.setTransactionsSortPosition(this@TransactionListActivity, position)
            val loaderManager = LoaderManager.getInstance(this@TransactionListActivity)
            val args = buildLoaderArgs(binding.searchView.query.toString())
            loaderManager.restartLoader(0, args, this@TransactionListActivity.loaderManager)
        }
    }

    private inner class FilterSelectionListener : ChoiceDialogBuilder.ListItemSelectedListener<String> {
        override fun onItemSelected(position: Int, item: String?) {
            // The field must be set before the arguments are rebuilt, since buildLoaderArgs reads
            // filterType.
            this@TransactionListActivity.filterType = position

            val loaderManager = LoaderManager.getInstance(this@TransactionListActivity)
            val args = buildLoaderArgs(binding.searchView.query.toString())
            loaderManager.restartLoader(0, args, this@TransactionListActivity.loaderManager)
        }
    }

    private inner class TransactionItemClickListener : TransactionAdapter.Listener {
        override fun onItemClick(transaction: InventoryTransaction) {
            openTransaction(transaction.rowId)
        }

        /**
         * The row is remembered for onContextItemSelected before the context menu opens on the
         * row's view.
         */
        override fun onItemLongClick(transaction: InventoryTransaction, view: View) {
            selectedTransaction = transaction
            view.showContextMenu()
        }
    }

    /**
     * Both submitting and every text change restart the loader, so the list narrows as the user
     * types; returning false leaves the SearchView's default handling in place. Here loaderManager
     * resolves to the activity's callbacks field, because these methods name their local
     * cursorLoader and so do not shadow it.
     */
    private inner class SearchQueryListener : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            val cursorLoader = LoaderManager.getInstance(this@TransactionListActivity)
            val args = buildLoaderArgs(query)
            cursorLoader.restartLoader(0, args, loaderManager)
            return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
            val cursorLoader = LoaderManager.getInstance(this@TransactionListActivity)
            val args = buildLoaderArgs(newText)
            cursorLoader.restartLoader(0, args, loaderManager)
            return false
        }
    }

    private inner class LoaderCountListener : TransactionCursorCallbacks.OnCountLoadedListener {
        override fun onCountLoaded(count: Int) {
            // A count of 0 shows the empty-state text; for example a count of 3 hides it and
            // formats R.string.n_transactions with 3.
            binding.recyclerViewEmptyText.visibility = if (count > 0) View.GONE else View.VISIBLE
            binding.quantity.text = getString(R.string.n_transactions, count)
        }
    }

    private inner class ToolbarClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Ids are compared against the binding's views; a click on any other view does
            // nothing.
            when (v.id) {
                binding.fab.id -> {
                    if (isFabMenuOpen) {
                        hideFabMenu()
                    } else {
                        showFabMenu()
                    }
                }
                binding.fabAddArrivalContainer.id -> openNewArrival()
                binding.fabAddOutgoingContainer.id -> openNewOutgoing()
                binding.fabAddInventoryContainer.id -> openNewInventory()
            }
        }
    }

    companion object {
        /**
         * After the row is deleted, the product referenced by transaction.product is loaded and
         * its stock recalculated, so the stored quantity no longer counts the deleted movement. If
         * no product is found, no stock is recalculated.
         */
        private fun deleteTransactionAndNotify(
            activity: TransactionListActivity,
            transaction: InventoryTransaction,
            view: View
        ) {
            TransactionDao.delete(activity, transaction)

            val product = ProductDao.getProduct(activity, transaction.product)
            if (product != null) {
                ProductStockCalculator.updateProductStock(activity, product)
            }

            ToastHelper.showToast(activity, R.string.the_transaction_has_been_successfully_deleted)
        }

        private fun expandSearchView(binding: TransactionListBinding, v: View) {
            // Setting isIconified to false opens the search field for typing.
            binding.searchView.isIconified = false
        }
    }
}
