/*
 * Shows product categories in a list fed by a loader, with a search view, an add button and a
 * long-press delete menu. The loader callbacks object created in initLoader also supplies the
 * adapter and count updates, so the recycler view and listener setup must run after it. Item
 * clicks and the add button are forwarded to the host activity, which onAttach requires to
 * implement ProductCategorySelectedListener. A long press stores the category so the later context
 * menu choice knows which one to delete. Search text restarts the same loader id with the query in
 * a bundle.
 */
package ch.huber.storagemanager.activities.productcategories.list

import app.ui.adapter.ProductCategoryAdapter
import android.content.Context
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import ch.huber.storagemanager.R
import app.dao.ProductCategoryDao
import app.dao.ProductDao
import app.databinding.ProductCategoryListBinding2
import app.toast.ToastHelper
import app.listeners.ProductCategoryLoaderCallbacks
import app.model.TitledDescription
import app.toast.ToastHelper as ToastUtils
import com.yarolegovich.lovelydialog.LovelyStandardDialog

class ProductCategoryListFragment : Fragment() {

    /**
     * Exists only from onCreateView on; requireBinding throws if it is read while null.
     */
    private var binding: ProductCategoryListBinding2? = null

    private lateinit var productCategorySelectedListener: ProductCategorySelectedListener
    /**
     * Despite its name, this holds the loader callbacks, which own the adapter and report the
     * category count.
     */
    private lateinit var loaderManager: ProductCategoryLoaderCallbacks

    /**
     * Set by a long press just before the context menu opens; delete acts on whatever it holds.
     */
    private var selectedProductCategory: TitledDescription? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        this.binding = ProductCategoryListBinding2.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onActivityCreated(
        savedInstanceState: Bundle?,
    ) {
        super.onActivityCreated(savedInstanceState)
        // Must come first: setupRecyclerView and setupListeners both read loaderManager, which is
        // lateinit.
        initLoader()
        setupRecyclerView()
        setupListeners()
    }

    override fun onContextItemSelected(
        item: MenuItem,
    ): Boolean {
        when (item.itemId) {
            // If no category has been long-pressed yet, let is skipped and the menu choice does
            // nothing.
            R.id.productcategory_list_contextmenu_delete -> selectedProductCategory?.let { productCategory ->
                val existingProduct = ProductDao.queryProduct(
                    requireContext(),
                    "category=?",
                    arrayOf(productCategory.rowId.toString()),
                    null,
                )

                if (existingProduct != null) {
                    ToastUtils.show(requireContext(), getString(R.string.cannot_delete_this_category_product_exists))
                } else confirmDelete(productCategory)
            }
        }

        return super.onContextItemSelected(item)
    }

    override fun onCreate(
        savedInstanceState: Bundle?,
    ) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }


    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?,
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val inflater = requireActivity().menuInflater
        inflater.inflate(R.menu.fragment_productcategory_list_contextmenu, menu)
    }

    override fun onAttach(
        context: Context,
    ) {
        super.onAttach(context)

        try {
            // A host that does not implement the interface fails here, at attach time, with a
            // message naming the host.
            productCategorySelectedListener = context as ProductCategorySelectedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnProductcategorySelectedListener")
        }
    }

    private fun requireBinding(): ProductCategoryListBinding2 {
        return binding!!
    }

    private fun initLoader() {
        loaderManager = ProductCategoryLoaderCallbacks(requireActivity())
        // Loader id 0 is the same id the search listener restarts, so a new query replaces this
        // load instead of running beside it.
        LoaderManager.getInstance(this).initLoader(0, null, loaderManager)
    }

    private fun setupRecyclerView() {
        val recyclerView = requireBinding().recyclerView
        recyclerView.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setLayoutManager(layoutManager)

        recyclerView.adapter = loaderManager.getAdapter()
        // Registration lets the long-press path open the menu built in onCreateContextMenu.
        registerForContextMenu(recyclerView)
    }

    private fun setupListeners() {
        requireBinding().searchView.setOnClickListener {
            // Tapping the collapsed search view expands it for typing.
            requireBinding().searchView.isIconified = false
        }
        requireBinding().searchView.setOnQueryTextListener(SearchQueryListener())
        requireBinding().fab.setOnClickListener(AddCategoryClickListener())

        // Count updates from the loader drive the empty-state text below.
        loaderManager.setListener(ProductCountCallback())
        loaderManager.getAdapter().setListener(ProductCategoryAdapterListener())
    }

    private fun confirmDelete(productCategory: TitledDescription) {
        LovelyStandardDialog(activity)
            .setTopColorRes(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(R.string.really_delete_this_category)
            .setButtonsColorRes(R.color.accent)
            .setPositiveButton(R.string.yes) {
                // Runs only on the positive button; the negative button has no action and just
                // closes the dialog.
                ProductCategoryDao.deleteProductCategory(requireContext(), productCategory)
                ToastHelper.show(activity, R.string.category_deleted)
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    interface ProductCategorySelectedListener {
        fun onProductCategorySelected(
            productCategory: TitledDescription?,
        )
    }

    private inner class ProductCountCallback : ProductCategoryLoaderCallbacks.ResultListener {
        override fun onCountChanged(
            productCount: Int,
        ) {
            // With 0 categories the quantity container is shown and reads the count 0; with 3 it
            // is hidden, though its text is still set to 3.
            val hasEntries = productCount > 0
            requireBinding().quantityContainer.visibility = if (hasEntries) View.GONE else View.VISIBLE
            requireBinding().quantity.text = getString(R.string.n_product_categories, productCount)
        }
    }

    private inner class ProductCategoryAdapterListener : ProductCategoryAdapter.Listener {
        override fun onItemClick(productCategory: TitledDescription) {
            // The host decides whether this returns a result, fills the inline editor or opens the
            // edit activity.
            productCategorySelectedListener.onProductCategorySelected(productCategory)
        }

        override fun onItemLongClick(
            productCategory: TitledDescription,
            view: View,
        ) {
            // Stored here because onContextItemSelected receives only the menu item, not the
            // adapter's category.
            selectedProductCategory = productCategory
            view.showContextMenu()
        }
    }

    private inner class SearchQueryListener : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(
            query: String,
        ): Boolean {
            val bundle = createQueryBundle(query)
            // Returning false leaves the SearchView's default submit handling in place.
            LoaderManager.getInstance(this@ProductCategoryListFragment).restartLoader(0, bundle, loaderManager)
            return false
        }

        override fun onQueryTextChange(
            newText: String,
        ): Boolean {
            // Every text change restarts the loader, so the list follows the typed text; clearing
            // the field sends an empty query.
            val bundle = createQueryBundle(newText)
            LoaderManager.getInstance(this@ProductCategoryListFragment).restartLoader(0, bundle, loaderManager)
            return false
        }
    }

    private inner class AddCategoryClickListener : View.OnClickListener {
        override fun onClick(
            v: View,
        ) {
            // Null tells the host to edit a new category rather than an existing one.
            productCategorySelectedListener.onProductCategorySelected(null)
        }
    }

    private fun createQueryBundle(
        query: String,
    ): Bundle {
        val bundle = Bundle()
        // The loader callbacks receive the search text under the key "QUERY".
        bundle.putString("QUERY", query)
        return bundle
    }
}
