/*
 * Shows a searchable list of offers and sends list gestures and menu choices either to other
 * screens or to OfferDao. onCreate inflates the binding and creates an OfferLoaderCallbacks whose
 * adapter feeds the RecyclerView. It then starts loader 0 with arguments built from the stored
 * sort, filter and archive preferences plus the incoming customerId extra. Typing a search or
 * picking a dialog option stores the choice and restarts that loader with fresh arguments, and the
 * callbacks report the row count back so the empty view and counter stay current. A long press
 * stores the pressed offer in selectedOffer before opening the context menu, and
 * onContextItemSelected later acts on it.
 */
package ch.huber.storagemanager.activities.offer.list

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
import ch.huber.storagemanager.activities.offer.edit.NewOfferFragmentActivity
import ch.huber.storagemanager.activities.offer.show.OfferFragmentActivity
import ch.huber.storagemanager.activities.order.edit.NewOrderFragmentActivity
import app.ui.adapter.OfferAdapter
import app.dao.OfferDao
import app.databinding.OfferListBinding
import app.model.Offer
import app.offers.OfferLoaderCallbacks
import app.settings2.AppPreferences
import app.toast.ToastHelper
import com.yarolegovich.lovelydialog.LovelyChoiceDialog
import com.yarolegovich.lovelydialog.LovelyStandardDialog

class OfferListActivity : AppCompatActivity() {

    private lateinit var binding: OfferListBinding

    // Offer whose context menu is currently shown
    private var selectedOffer: Offer? = null
    /**
     * Holds the loader callbacks, which also own the list adapter; it is lateinit, so it must be
     * assigned before setupRecycler and setupListeners read it.
     */
    private lateinit var loaderManager: OfferLoaderCallbacks

    /**
     * The delete runs only from the Yes button's lambda; No is given no listener. The success
     * toast follows deleteOffer directly, without checking any result.
     */
    private fun confirmDelete(offer: Offer) {
        LovelyStandardDialog(this)
                .setTopColorRes(R.color.primary_dark)
                .setIcon(R.drawable.ic_delete_white)
                .setTitle(R.string.delete)
                .setMessage(R.string.are_you_sure_you_want_to_delete_this_offer)
                .setButtonsColorRes(R.color.accent)
                .setPositiveButton(R.string.yes) {
                    OfferDao.deleteOffer(this, offer)
                    ToastHelper.showSuccess(this, R.string.the_offer_has_been_successfully_deleted)
                }
                .setNegativeButton(R.string.no, null)
                .show()
    }

    /**
     * Puts the source row id under "copiedOfferId", a different key from the one openEditOffer
     * uses; with a null offer no extra is added.
     */
    private fun copyOffer(offer: Offer?) {
        val intent = Intent(this, NewOfferFragmentActivity::class.java)
        if (offer != null) {
            intent.putExtra("copiedOfferId", offer.rowId)
        }
        startActivity(intent)
    }

    /**
     * Serves both editing from the context menu and creating from the FAB, which passes null. The
     * two cases differ only in whether the "offerId" extra is present.
     */
    private fun openEditOffer(offer: Offer?) {
        val intent = Intent(this, NewOfferFragmentActivity::class.java)
        if (offer != null) {
            intent.putExtra("offerId", offer.rowId)
        }
        startActivity(intent)
    }

    /**
     * Returns 0 when the starting intent carries no "customerId" extra.
     */
    private fun getCustomerId(): Long {
        return intent.getLongExtra("customerId", 0)
    }

    private fun openMakeOrder(offer: Offer?) {
        val intent = Intent(this, NewOrderFragmentActivity::class.java)
        if (offer != null) {
            intent.putExtra("offerId", offer.rowId)
        }
        startActivity(intent)
    }

    private fun openOffer(offerId: Long) {
        val intent = Intent(this, OfferFragmentActivity::class.java)
        intent.putExtra("offerId", offerId)
        startActivity(intent)
    }

    /**
     * Flips the flag on the in-memory Offer, picks the toast from the new value (false becomes
     * true shows "moved to the archive") and only then writes the offer through OfferDao.
     */
    private fun toggleArchive(offer: Offer) {
        offer.archive = !offer.archive
        if (offer.archive) {
            ToastHelper.showInfo(this, R.string.moved_to_the_archive)
        } else {
            ToastHelper.showInfo(this, R.string.no_longer_archived)
        }
        OfferDao.updateOffer(this, offer)
    }

    /**
     * buildQueryArgs already stores the intent's customerId, so this put overwrites it with the
     * passed value. initLoader passes getCustomerId(), so both values match there. The query is
     * left null.
     */
    private fun buildCustomerArgs(customerId: Long): Bundle {
        val args = buildQueryArgs(null)
        args.putLong("customerId", customerId)
        return args
    }

    /**
     * The three positions are the item indices chosen in the sort, filter and archive dialogs,
     * read back from preferences. Every reload therefore carries the last saved choices together
     * with the given query.
     */
    private fun buildQueryArgs(query: String?): Bundle {
        val args = Bundle()
        args.putString("QUERY", query)
        args.putInt("SORT_POSITION", AppPreferences.getOffersSortPosition(this))
        args.putInt("FILTER_STATE_POSITION", AppPreferences.getOffersFilterStateSelection(this))
        args.putInt("ARCHIVE_POSITION", AppPreferences.getOffersArchiveSelection(this))
        args.putLong("customerId", getCustomerId())
        return args
    }

    private fun inflateBinding() {
        binding = OfferListBinding.inflate(layoutInflater)
    }

    /**
     * Uses loader id 0, the same id the listeners restart. LoaderManager.initLoader reuses an
     * existing loader with that id instead of creating one, so the args only take effect the first
     * time.
     */
    private fun initLoader() {
        val customerId = getCustomerId()
        val manager = LoaderManager.getInstance(this)
        val args = buildCustomerArgs(customerId)
        manager.initLoader(0, args, loaderManager)
    }

    private fun initLoaderManager() {
        this.loaderManager = OfferLoaderCallbacks(this)
        initLoader()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    /**
     * The adapter comes from the loader callbacks, so list contents change whenever the loader
     * delivers new data. Registering the RecyclerView lets the item view's showContextMenu reach
     * onCreateContextMenu.
     */
    private fun setupRecycler() {
        val recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = loaderManager.getAdapter()
        registerForContextMenu(recyclerView)
    }

    private fun setupListeners() {
        binding.searchView.setOnClickListener { binding.searchView.isIconified = false }
        binding.searchView.setOnQueryTextListener(SearchQueryListener())
        binding.fab.setOnClickListener(NewOfferClickListener())
        loaderManager.setListener(LoaderCountListener())
        loaderManager.getAdapter().setListener(OfferItemListener())
    }

    /**
     * The order of this list fixes the stored sort position: 0 date, 1 nr, 2 price, 3 completed.
     */
    private fun showSortDialog() {
        val items = listOf(
                getString(R.string.date),
                getString(R.string.nr),
                getString(R.string.price),
                getString(R.string.completed))
        LovelyChoiceDialog(this)
                .setTitle(R.string.sorting)
                .setTopColorRes(R.color.primary_dark)
                .setIcon(R.drawable.ic_sort_white)
                .setItems(items, SortDialogListener())
                .show()
    }

    /**
     * Stored filter positions follow this order: 0 all, 1 pending, 2 closed.
     */
    private fun showFilterDialog() {
        val items = listOf(
                getString(R.string.all),
                getString(R.string.pending),
                getString(R.string.closed))
        LovelyChoiceDialog(this)
                .setTitle(R.string.filter)
                .setTopColorRes(R.color.primary_dark)
                .setIcon(R.drawable.ic_filter_white)
                .setItems(items, FilterDialogListener())
                .show()
    }

    /**
     * Stored archive positions follow this order: 0 all, 1 archive, 2 active.
     */
    private fun showArchiveDialog() {
        val items = listOf(
                getString(R.string.all),
                getString(R.string.archive),
                getString(R.string.active))
        LovelyChoiceDialog(this)
                .setTitle(R.string.archive)
                .setTopColorRes(R.color.primary_dark)
                .setIcon(R.drawable.ic_archive_white)
                .setItems(items, ArchiveDialogListener())
                .show()
    }

    /**
     * When selectedOffer is null no action runs. The method returns super's result even after an
     * action has been handled.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val offer = selectedOffer
        if (offer != null) {
            when (item.itemId) {
                R.id.offer_list_contextmenu_copy -> copyOffer(offer)
                R.id.offer_list_contextmenu_edit -> openEditOffer(offer)
                R.id.offer_list_contextmenu_archive -> toggleArchive(offer)
                R.id.offer_list_contextmenu_delete -> confirmDelete(offer)
                R.id.offer_list_contextmenu_make_order -> openMakeOrder(offer)
            }
        }

        return super.onContextItemSelected(item)
    }

    /**
     * The order matters: initLoaderManager must run before setupRecycler and setupListeners,
     * because both read the lateinit loaderManager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateBinding()
        setContentView(binding.root)
        setupToolbar()
        initLoaderManager()
        setupRecycler()
        setupListeners()
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val inflater = menuInflater
        inflater.inflate(R.menu.activity_offer_list_contextmenu, menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_offer_list, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns true for every item id, including ids not matched here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.sort -> showSortDialog()
            R.id.filter -> showFilterDialog()
            R.id.archive -> showArchiveDialog()
        }
        return true
    }

    /**
     * Runs when the user comes back from a screen started here. Because initLoader reuses loader
     * 0, the list keeps its current arguments.
     */
    override fun onRestart() {
        super.onRestart()
        initLoader()
    }

    /**
     * Saves the chosen position first, so buildQueryArgs reads the new value. It passes the
     * current search text so the restart keeps the search active.
     */
    private inner class SortDialogListener : LovelyChoiceDialog.OnItemSelectedListener<String> {
        override fun onItemSelected(position: Int, item: String) {
            AppPreferences.setOffersSortPosition(this@OfferListActivity, position)
            val manager = LoaderManager.getInstance(this@OfferListActivity)
            val args = buildQueryArgs(binding.searchView.query.toString())
            manager.restartLoader(0, args, loaderManager)
        }
    }

    private inner class FilterDialogListener : LovelyChoiceDialog.OnItemSelectedListener<String> {
        override fun onItemSelected(position: Int, item: String) {
            AppPreferences.setOffersFilterStateSelection(this@OfferListActivity, position)
            val manager = LoaderManager.getInstance(this@OfferListActivity)
            val args = buildQueryArgs(binding.searchView.query.toString())
            manager.restartLoader(0, args, loaderManager)
        }
    }

    private inner class ArchiveDialogListener : LovelyChoiceDialog.OnItemSelectedListener<String> {
        override fun onItemSelected(position: Int, item: String) {
            AppPreferences.setOffersArchiveSelection(this@OfferListActivity, position)
            val manager = LoaderManager.getInstance(this@OfferListActivity)
            val args = buildQueryArgs(binding.searchView.query.toString())
            manager.restartLoader(0, args, loaderManager)
        }
    }

    /**
     * A count of 0 shows the empty-state view; any positive count hides it. The counter text is
     * updated in both cases.
     */
    private inner class LoaderCountListener : OfferLoaderCallbacks.CountListener {
        override fun onCountChanged(count: Int) {
            binding.recyclerViewEmpty.visibility = if (count > 0) View.GONE else View.VISIBLE
            binding.offerQuantity.text = getString(R.string.n_offers, count)
        }
    }

    /**
     * The long press records the offer because the context-menu callbacks receive only menu items,
     * not the pressed offer.
     */
    private inner class OfferItemListener : OfferAdapter.OfferListener {
        override fun onItemLongClick(offer: Offer, v: View) {
            selectedOffer = offer
            v.showContextMenu()
        }

        override fun onItemClick(offer: Offer) {
            openOffer(offer.rowId)
        }
    }

    /**
     * Submitting and typing trigger the same restart, so results update on each keystroke.
     * Returning false leaves the default handling to the SearchView.
     */
    private inner class SearchQueryListener : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            val manager = LoaderManager.getInstance(this@OfferListActivity)
            val args = buildQueryArgs(query)
            manager.restartLoader(0, args, loaderManager)
            return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
            val manager = LoaderManager.getInstance(this@OfferListActivity)
            val args = buildQueryArgs(newText)
            manager.restartLoader(0, args, loaderManager)
            return false
        }
    }

    /**
     * Passing null opens the offer editor without an "offerId" extra.
     */
    private inner class NewOfferClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            openEditOffer(null)
        }
    }
}
