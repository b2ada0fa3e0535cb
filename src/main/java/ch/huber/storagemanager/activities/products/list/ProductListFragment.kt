/*
 * Lists products through one `LoaderManager` loader with id 0, whose callbacks also serve as the
 * RecyclerView adapter. Every input (search text, category spinner, stored sort and archive
 * choices, caller extras) is collected into a fresh Bundle by `buildArgs`. `reload` restarts the
 * loader with that Bundle, so any change re-queries. The count callback updates the empty text and
 * the total. Taps go to the host activity's `OnProductSelectedListener`, and a long press stores
 * the item in `contextProduct` for the context menu.
 */
package ch.huber.storagemanager.activities.products.list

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
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.dao.ProductCategoryDao
import app.dao.ProductDao
import app.databinding.FragmentProductListBinding
import app.listeners2.ProductItemClickListener
import app.listeners2.ProductListClickListener
import app.listeners2.ProductLoaderCallbacks
import app.model.Product
import app.model.TitledDescription
import app.settings2.AppPreferences
import app.toast.ToastHelper
import app.ui.adapter.ProductAdapter
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.productstorages.list.ProductStorageListActivity
import dialog.ChoiceDialogBuilder
import dialog.ConfirmDialogBuilder

/**
 * The product list: search, category spinner, sort and archive choices (kept in AppPreferences) and
 * the filters the caller sets as extras ("supplierId", "FILTER_MIN_STOCK",
 * "FILTER_EXPIRATION_DATE"). A tap selects a product; a long press offers its storage places and
 * delete.
 */
class ProductListFragment : Fragment() {

    /**
     * The host receives the tapped product, or null when the add button asks for a new one.
     */
    interface OnProductSelectedListener {
        fun onProductSelected(product: Product?)
    }

    private var binding: FragmentProductListBinding? = null
    private lateinit var callbacks: ProductLoaderCallbacks
    private lateinit var selectedListener: OnProductSelectedListener
    private var categories: List<TitledDescription> = emptyList()
    /**
     * Set on each long press just before the menu opens, and never cleared afterwards.
     */
    private var contextProduct: Product? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener; any other host makes this cast throw a
        // `ClassCastException`.
        selectedListener = context as OnProductSelectedListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentProductListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding!!
        callbacks = ProductLoaderCallbacks(requireContext())
        // Loads can finish after the view is gone, so the count is applied only while a binding
        // exists.
        callbacks.listener = object : ProductLoaderCallbacks.CountListener {
            override fun onCountChanged(count: Int) {
                binding?.let {
                    it.recyclerViewEmptyText.visibility = if (count > 0) View.GONE else View.VISIBLE
                    it.quantity.text = getString(R.string.n_products, count)
                }
            }
        }
        // The loader callbacks' helper is the adapter, so its item clicks are wired here before it
        // is attached to the list.
        callbacks.helper.setListener(object : ProductAdapter.Listener {
            override fun onItemClick(item: Product) = selectedListener.onProductSelected(item)
            override fun onItemLongClick(item: Product, view: View) {
                contextProduct = item
                view.showContextMenu()
            }
        })
        b.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        b.recyclerView.adapter = callbacks.helper
        // Needed so that `showContextMenu` on a row reaches `onCreateContextMenu` and
        // `onContextItemSelected` here.
        registerForContextMenu(b.recyclerView)
        b.searchView.setOnClickListener(ProductListClickListener(this))
        b.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Every keystroke and submit restarts the loader; returning false leaves the
            // SearchView's own handling in place.
            override fun onQueryTextSubmit(query: String) = false.also { reload() }
            override fun onQueryTextChange(newText: String) = false.also { reload() }
        })
        b.fab.setOnClickListener { selectedListener.onProductSelected(null) }
        setupCategorySpinner()
        // When the list is opened to pick a product, the search field opens at once.
        if (requireActivity().intent.getBooleanExtra("pickProduct", false)) b.searchView.onActionViewExpanded()
        // `initLoader` reuses an existing loader 0 with its old results; later changes go through
        // `restartLoader` in `reload`.
        LoaderManager.getInstance(this).initLoader(0, buildArgs(), callbacks)
    }

    private fun setupCategorySpinner() {
        // Categories are sorted by title, ignoring case, and spinner position 0 is the added "all
        // categories" entry, so every later position is shifted by one.
        categories = ProductCategoryDao.queryProductCategories(requireContext(), null, null, "title COLLATE NOCASE ASC")
        val titles = listOf(getString(R.string.all_categories)) + categories.map { it.title }
        val spinner = binding!!.categorySpinner
        spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, titles)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = reload()
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun buildArgs(): Bundle {
        val b = binding!!
        val extras = requireActivity().intent
        // Spinner position p maps to `categories[p - 1]`. For example, position 2 selects the
        // second category's rowId, and position 0 sends 0 for all categories.
        val position = b.categorySpinner.selectedItemPosition
        return Bundle().apply {
            // An empty query is sent as null rather than "".
            putString("QUERY", b.searchView.query?.toString()?.takeIf { it.isNotEmpty() })
            putLong("CATEGORY_ID", if (position > 0) categories[position - 1].rowId else 0L)
            putLong("SUPPLIER", extras.getLongExtra("supplierId", 0L))
            putBoolean("FILTER_MIN_STOCK", extras.getBooleanExtra("FILTER_MIN_STOCK", false))
            putBoolean("FILTER_EXPIRATION_DATE", extras.getBooleanExtra("FILTER_EXPIRATION_DATE", false))
            // Sort and archive come from preferences, not from the view, so their dialogs only
            // need to store a choice and reload.
            putInt("ARCHIVE_POSITION", AppPreferences.getProductsArchiveSelection(requireContext()))
            putInt("SORT_POSITION", AppPreferences.getProductsSortPosition(requireContext()))
        }
    }

    private fun reload() {
        // Dialog callbacks can arrive after the view is destroyed; without a binding there are no
        // inputs to build arguments from.
        if (binding == null) return
        LoaderManager.getInstance(this).restartLoader(0, buildArgs(), callbacks)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_product_list, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.sort -> showSortDialog()
            R.id.archive -> showArchiveDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    /** Fixed keys 0 to 9 (the loader's order), then the custom attributes that have a name. */
    private fun showSortDialog() {
        // The chosen position is stored as is. Positions above 9 depend on which attribute names
        // are set: with only attributes 2 and 3 named, position 10 is attribute 2.
        val items = mutableListOf(R.string.title, R.string.description, R.string.ean_code, R.string.article_nr,
            R.string.category, R.string.sale_price, R.string.stock, R.string.size, R.string.color, R.string.expiration_date)
            .map { getString(it) }.toMutableList()
        listOf(AppPreferences.getProductCustomAttr1Name(requireContext()), AppPreferences.getProductCustomAttr2Name(requireContext()),
            AppPreferences.getProductCustomAttr3Name(requireContext())).filter { it.isNotEmpty() }.forEach { items.add(it) }
        ChoiceDialogBuilder(requireContext())
            .setTitle(R.string.sorting)
            .setColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_sort_white)
            .setItems(items, ChoiceDialogBuilder.OnItemSelectedListener<String> { position, _ ->
                AppPreferences.setProductsSortPosition(requireContext(), position)
                reload()
            })
            .show()
    }

    private fun showArchiveDialog() {
        // The stored positions are 0 for all, 1 for archive and 2 for active.
        val items = listOf(getString(R.string.all), getString(R.string.archive), getString(R.string.active))
        ChoiceDialogBuilder(requireContext())
            .setTitle(R.string.archive)
            .setColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_archive_white)
            .setItems(items, ChoiceDialogBuilder.OnItemSelectedListener<String> { position, _ ->
                AppPreferences.setProductsArchiveSelection(requireContext(), position)
                reload()
            })
            .show()
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        requireActivity().menuInflater.inflate(R.menu.fragment_product_list_contextmenu, menu)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Without a long-pressed product the menu item falls through to the default handling.
        val product = contextProduct ?: return super.onContextItemSelected(item)
        when (item.itemId) {
            R.id.product_list_contextmenu_storages -> startActivity(
                Intent(requireContext(), ProductStorageListActivity::class.java).putExtra("productId", product.id))
            R.id.product_list_contextmenu_delete -> showDeleteDialog(product)
            else -> return super.onContextItemSelected(item)
        }
        return true
    }

    private fun showDeleteDialog(product: Product) {
        ConfirmDialogBuilder(requireContext())
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(R.string.really_delete_this_product)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes, ProductItemClickListener(this, product))
            .setNegativeButton(R.string.no, null)
            .show()
    }

    companion object {
        /** Deletes the product with its links, movements, documents and pictures. */
        @JvmStatic
        fun lambdaDeleteProduct(fragment: ProductListFragment, product: Product, view: View?) {
            ProductDao.deleteProduct(fragment.requireContext(), product)
            ToastHelper.showSuccess(fragment.context, R.string.product_deleted)
        }

        /** A tap anywhere on the collapsed search view opens it. */
        @JvmStatic
        fun lambdaClearSearchFocus(fragment: ProductListFragment, view: View?) {
            // Opening the SearchView programmatically has the same effect as tapping its icon.
            fragment.binding?.searchView?.isIconified = false
        }
    }
}
