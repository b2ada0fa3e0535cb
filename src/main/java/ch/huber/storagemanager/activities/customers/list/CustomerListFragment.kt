package ch.huber.storagemanager.activities.customers.list

import app.ui.adapter.CustomerAdapter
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
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.offer.edit.NewOfferFragmentActivity
import ch.huber.storagemanager.activities.offer.list.OfferListActivity
import ch.huber.storagemanager.activities.order.edit.NewOrderFragmentActivity
import ch.huber.storagemanager.activities.order.list.OrderListActivity
import ch.huber.storagemanager.activities.transactions.TransactionListActivity
import app.dao.CustomerDao
import app.dao.OrderDao
import app.dao.TransactionDao
import app.databinding.FragmentCustomerListBinding
import dialog.ChoiceDialogBuilder
import dialog.ConfirmDialogBuilder
import app.ui2.TextJoiner as KeyboardHelper
import app.loaders.CustomerLoaderCallbacks
import app.model.Customer
import app.settings2.AppPreferences
import app.toast.ToastHelper

/**
 * The fragment to show all the customers.
 */
class CustomerListFragment : Fragment() {

  private lateinit var loaderManager: CustomerLoaderCallbacks
  private var binding: FragmentCustomerListBinding? = null
  /**
   * This is set by a long click and read when a context menu item is chosen. It keeps its last
   * value after the menu closes.
   */
  private var contextCustomer: Customer? = null
  private lateinit var customerSelectedListener: OnCustomerSelectedListener

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentCustomerListBinding.inflate(inflater, container, false)
    return requireBinding().root
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(R.menu.fragment_customer_list, menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.archive -> showArchiveFilter()
      R.id.sort -> showSortDialog()
    }
    // The super result is always returned, so these items are never reported as consumed here.
    return super.onOptionsItemSelected(item)
  }

  override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
    super.onCreateContextMenu(menu, v, menuInfo)
    val inflater = activity?.menuInflater
    inflater?.inflate(R.menu.fragment_customer_list_contextmenu, menu)
  }

  override fun onContextItemSelected(item: MenuItem): Boolean {
    val customer = contextCustomer
    // Without a prior long click no customer is known, and every context item is ignored.
    if (customer != null) {
      when (item.itemId) {
        R.id.customer_list_contextmenu_delete -> showDeleteDialog(customer)
        R.id.customer_list_contextmenu_archive -> toggleArchive(customer)
        R.id.customer_list_contextmenu_orders -> openOrders(customer)
        R.id.customer_list_contextmenu_offers -> openOffers(customer)
        R.id.customer_list_contextmenu_transactions -> openTransactions(customer)
        R.id.customer_list_contextmenu_new_order -> newOrder(customer)
        R.id.customer_list_contextmenu_new_offer -> newOffer(customer)
      }
    }
    return super.onContextItemSelected(item)
  }

  /**
   * initLoader must run first, because setupRecyclerView and setupListeners read the lateinit
   * loaderManager and its dataSource.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    initLoader()
    setupRecyclerView()
    setupListeners()
    expandSearchIfPicking()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // This throws if the host does not implement OnCustomerSelectedListener, so
    // customerSelectedListener is always set before any click can reach it.
    attachListener(context)
  }

  /**
   * Opens the offer list for a specific customer.
   *
   * @param customer The customer, for whom offers should be displayed.
   */
  private fun openOffers(customer: Customer) {
    val intent = Intent(activity, OfferListActivity::class.java)
    intent.putExtra("customerId", customer.rowId)
    startActivity(intent)
  }

  /**
   * Opens a new offer for a specific customer.
   *
   * @param customer The customer, for whom the offer should be created.
   */
  private fun newOffer(customer: Customer) {
    val intent = Intent(activity, NewOfferFragmentActivity::class.java)
    intent.putExtra("customerId", customer.rowId)
    startActivity(intent)
  }

  /**
   * Opens a new order for a specific customer.
   *
   * @param customer The customer, for whom the order should be created.
   */
  private fun newOrder(customer: Customer) {
    val intent = Intent(activity, NewOrderFragmentActivity::class.java)
    intent.putExtra("customerId", customer.rowId)
    startActivity(intent)
  }

  /**
   * Opens the order list for a specific customer.
   *
   * @param customer The customer, for whom orders should be displayed.
   */
  private fun openOrders(customer: Customer) {
    val intent = Intent(activity, OrderListActivity::class.java)
    intent.putExtra("customerId", customer.rowId)
    startActivity(intent)
  }

  /**
   * Opens the transaction list for a specific customer.
   *
   * @param customer The customer, for whom transactions should be displayed.
   */
  private fun openTransactions(customer: Customer) {
    val intent = Intent(activity, TransactionListActivity::class.java)
    intent.putExtra("customerId", customer.rowId)
    startActivity(intent)
  }

  /**
   * Toggles the archiving of a customer.
   *
   * @param customer The customer, to be archived/unarchived.
   */
  private fun toggleArchive(customer: Customer) {
    // The toast is chosen after the flag is flipped, so it reports the new state. The change is
    // then persisted.
    customer.archive = !customer.archive
    if (customer.archive)
      ToastHelper.showInfo(requireContext(), R.string.moved_to_the_archive)
    else
      ToastHelper.showInfo(requireContext(), R.string.no_longer_archived)
    CustomerDao.updateCustomer(this.requireContext(), customer)
  }

  /**
   * Attaches the listener to the hosting activity.
   *
   * @param context The activity context.
   */
  private fun attachListener(context: Context) {
    customerSelectedListener = try {
      context as OnCustomerSelectedListener
    } catch (e: ClassCastException) {
      throw ClassCastException("$context must implement OnCustomerSelectedListener")
    }
  }

  /** @return true if the list is used to pick a customer, false otherwise. */
  private fun isPickCustomerMode(): Boolean {
    return activity?.intent?.getBooleanExtra("pickCustomer", false) ?: false
  }

  /**
   * @return the view binding, which must be set.
   */
  private fun requireBinding(): FragmentCustomerListBinding {
    // This throws if called before onCreateView has set the binding.
    return binding!!
  }

  /** If the activity is in pick mode, the search view should be displayed directly. */
  private fun expandSearchIfPicking() {
    if (isPickCustomerMode()) {
      // In pick mode the search field opens immediately, so the user can start typing at once.
      requireBinding().searchView.onActionViewExpanded()
    }
  }

  /** Sets up the recyclerview. */
  private fun setupRecyclerView() {
    val recyclerView = requireBinding().list
    recyclerView.setHasFixedSize(true)
    // The adapter comes from the loader, so loaded rows reach the list through
    // loaderManager.dataSource.
    recyclerView.adapter = loaderManager.dataSource
    recyclerView.layoutManager = LinearLayoutManager(
        recyclerView.context
    )
    registerForContextMenu(recyclerView)
  }

  /**
   * Builds and returns the search args.
   *
   * @param search The search string.
   * @return a [Bundle] containing the search args.
   */
  private fun buildSearchArgs(search: String?): Bundle {
    val args = Bundle()
    args.putString("QUERY", search)
    // Both stored values are list positions from showSortDialog and showArchiveFilter. Reordering
    // those lists changes what saved preferences mean.
    args.putInt("SORT_POSITION", AppPreferences.getCustomersSortPosition(requireContext()))
    args.putInt("ARCHIVE_POSITION", AppPreferences.getCustomersArchiveSelection(requireContext()))
    return args
  }

  /** Sets up the listeners for the user input. */
  private fun setupListeners() {
    // A tap anywhere on the collapsed search view expands it.
    requireBinding().searchView.setOnClickListener { requireBinding().searchView.setIconified(false) }
    requireBinding().searchView.setOnQueryTextListener(SearchQueryListener())
    requireBinding().fab.setOnClickListener(NewCustomerClickListener())
    loaderManager.listener = CountViewUpdater()
    loaderManager.dataSource.setListener(CustomerItemHandler())
  }

  /** Shows the dialog to delete a customer. */
  private fun showDeleteDialog(customer: Customer) {
    // The customer is deleted only when the user confirms with yes.
    ConfirmDialogBuilder(requireContext())
        .setTopColor(R.color.primary_dark)
        .setIcon(R.drawable.ic_delete_white)
        .setTitle(R.string.delete)
        .setMessageText(buildDeleteMessage(customer))
        .setPositiveButtonColor(R.color.accent)
        .setPositiveButton(R.string.yes) { _: View? ->
          CustomerDao.deleteCustomer(requireContext(), customer)
          ToastHelper.showSuccess(requireContext(), R.string.customer_deleted)
        }
        .setNegativeButton(R.string.no, null)
        .show()
  }

  /**
   * Builds and returns the message for the delete dialog.
   *
   * @param customer The customer, that gets deleted.
   * @return a `String` containing the message.
   */
  private fun buildDeleteMessage(customer: Customer): String {
    // Only existence matters here. One matching order or transaction is enough to list that kind
    // as deleted too.
    val firstOrder = OrderDao.queryOrder(
        requireContext(), "customer=?", arrayOf(customer.rowId.toString()), null
    )
    val firstTransaction = TransactionDao.queryFirst(
        requireContext(), "customer=?", arrayOf(customer.rowId.toString()), null
    )
    val sb = StringBuilder()
    // For example, a customer with orders but no transactions gets the header line, " - orders",
    // and then the question.
    if (firstOrder != null || firstTransaction != null) {
      sb.append(getString(R.string.dependencies_are_also_deleted) + ":\n\n")
    }
    if (firstOrder != null) {
      sb.append(" - " + getString(R.string.orders) + "\n")
    }
    if (firstTransaction != null) {
      sb.append(" - " + getString(R.string.transactions) + "\n")
    }
    sb.append(getString(R.string.really_delete_this_customer))
    return sb.toString()
  }

  /** Shows a dialog to filter the archive state of the list item. */
  private fun showArchiveFilter() {
    // Positions are stored as chosen: 0 all, 1 archive, 2 active.
    val list = listOf(getString(R.string.all), getString(R.string.archive), getString(R.string.active))
    ChoiceDialogBuilder(activity)
        .setTitle(R.string.archive)
        .setTopColor(R.color.primary_dark)
        .setIcon(R.drawable.ic_archive_white)
        .setItems(list, ArchiveFilterListener())
        .show()
  }

  /** Shows the dialog to choose the sorting order. */
  private fun showSortDialog() {
    val list = listOf(
        getString(R.string.name),
        getString(R.string.nr),
        getString(R.string.zip_code),
        getString(R.string.city)
    )
    ChoiceDialogBuilder(activity)
        .setTitle(R.string.sorting)
        .setTopColor(R.color.primary_dark)
        .setIcon(R.drawable.ic_sort_white)
        .setItems(list, SortSelectedListener())
        .show()
  }

  /** Initializes the loader. */
  private fun initLoader() {
    loaderManager = CustomerLoaderCallbacks(requireContext())
    val loader = LoaderManager.getInstance(this)
    val args = buildSearchArgs(null)
    // Loader id 0 is the same id the search, sort and archive listeners restart, so each restart
    // replaces this query.
    loader.initLoader(0, args, loaderManager)
  }

  /** Used to listen to the item selections in the list. */
  interface OnCustomerSelectedListener {
    /**
     * Handles the selection of one of the customers in the list.
     *
     * @param customer The selected [Customer], or null for a new customer.
     */
    fun onCustomerSelected(customer: Customer?)
  }

  /** Listens the user input in the search query. */
  private inner class SearchQueryListener : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String): Boolean {
      val loader = LoaderManager.getInstance(this@CustomerListFragment)
      val args = buildSearchArgs(query)
      loader.restartLoader(0, args, loaderManager)
      // Returning false leaves the SearchView's default submit handling in place.
      return false
    }

    /**
     * Every keystroke restarts the loader with the full current text, including an empty string
     * once the field is cleared.
     */
    override fun onQueryTextChange(newText: String): Boolean {
      val loader = LoaderManager.getInstance(this@CustomerListFragment)
      val args = buildSearchArgs(newText)
      loader.restartLoader(0, args, loaderManager)
      return false
    }
  }

  /** Used to listen the item count changes in the list. */
  private inner class CountViewUpdater : CustomerLoaderCallbacks.CountListener {
    override fun onCountChanged(count: Int) {
      // A count of 0 shows the empty-list view.
      requireBinding().emptyList.visibility = if (count > 0) View.GONE else View.VISIBLE
      requireBinding().quantity.text = getString(R.string.n_customers, count)
    }
  }

  /** Used as listener to handle the item selection in the list. */
  private inner class CustomerItemHandler : CustomerAdapter.Listener {
    override fun onItemClick(customer: Customer) {
      // The keyboard is hidden before the selection may open another screen or finish the
      // activity.
      KeyboardHelper.hideKeyboard(requireActivity())
      customerSelectedListener.onCustomerSelected(customer)
    }

    override fun onItemLongClick(customer: Customer, view: View) {
      contextCustomer = customer
      view.showContextMenu()
    }
  }

  /** Used to listen to the new customer button click. */
  private inner class NewCustomerClickListener : View.OnClickListener {
    override fun onClick(v: View) {
      customerSelectedListener.onCustomerSelected(null)
    }
  }

  /** Listens to the selection of the sort order. */
  private inner class SortSelectedListener : ChoiceDialogBuilder.OnItemSelectedListener<String?> {
    override fun onItemSelected(position: Int, item: String?) {
      AppPreferences.setCustomersSortPosition(activity, position)
      val loader = LoaderManager.getInstance(this@CustomerListFragment)
      // The current search text is kept, so changing the sort order does not drop the filter.
      val args = buildSearchArgs(requireBinding().searchView.query.toString())
      loader.restartLoader(0, args, loaderManager)
    }
  }

  /** Listens to the selection of the archive filter. */
  private inner class ArchiveFilterListener : ChoiceDialogBuilder.OnItemSelectedListener<String?> {
    override fun onItemSelected(position: Int, item: String?) {
      AppPreferences.setCustomersArchiveSelection(activity, position)
      val loader = LoaderManager.getInstance(this@CustomerListFragment)
      // As with sorting, the current search text is kept when the archive filter changes.
      val args = buildSearchArgs(requireBinding().searchView.query.toString())
      loader.restartLoader(0, args, loaderManager)
    }
  }
}
