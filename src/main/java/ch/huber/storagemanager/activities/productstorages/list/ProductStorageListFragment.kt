/*
 * Shows, in the shared base list layout, the links between products and storage areas for
 * whichever id the host activity's intent carries, loading them through StorageAreaLoaderCallbacks
 * and its adapter (helper). A tap goes up to the host through OnProductStorageSelectedListener.
 * The add button opens a picker screen for the missing side. The picker's result comes back
 * through one of two registered launchers into addLink, which inserts the link only when the pair
 * is new.
 */
package ch.huber.storagemanager.activities.productstorages.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import app.dao.StorageAreaDao
import app.model.StorageAreaProduct
import app.storagearea.loader.StorageAreaLoaderCallbacks
import app.ui.adapter.ProductStorageAreaAdapter
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.products.list.ProductListActivity
import ch.huber.storagemanager.activities.storages.list.StorageListActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Lists the stock places of the product or storage area named in the activity's extras. The add
 * button links the product to another storage area, or the storage area to another product.
 */
class ProductStorageListFragment : Fragment() {

    /**
     * Implemented by the host activity; onAttach casts the context to it, so a host without it
     * fails with ClassCastException on attach.
     */
    interface OnProductStorageSelectedListener {
        fun onProductStorageSelected(productStorage: StorageAreaProduct)
    }

    private lateinit var callbacks: StorageAreaLoaderCallbacks
    private lateinit var listener: OnProductStorageSelectedListener
    private lateinit var emptyText: TextView

    /**
     * Both ids are read from the intent again on every access. A missing productId reads as -1 and
     * a missing storageAreaId as 0; every check below wants a value above zero, so an absent id
     * disables that side.
     */
    private val productId: Long get() = requireActivity().intent.getLongExtra("productId", -1L)
    private val storageAreaId: Long get() = requireActivity().intent.getLongExtra("storageAreaId", 0L)

    /**
     * The launchers are registered as properties so they exist before the fragment is created, as
     * the Activity Result API requires. A cancelled picker gives no data, so the id falls back to
     * 0 and nothing is added. Example: with productId 5, picking area 3 calls addLink(5, 3).
     */
    private val pickStorageArea = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val areaId = result.data?.getLongExtra("storageAreaId", 0L) ?: 0L
        if (result.resultCode == Activity.RESULT_OK && areaId > 0) addLink(productId, areaId)
    }

    private val pickProduct = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val newProductId = result.data?.getLongExtra("productId", 0L) ?: 0L
        if (result.resultCode == Activity.RESULT_OK && newProductId > 0) addLink(newProductId, storageAreaId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as OnProductStorageSelectedListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_base_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SearchView>(R.id.searchview).visibility = View.GONE
        emptyText = view.findViewById(R.id.nodata)
        // The callbacks object owns both the loader handling and the adapter; the count listener
        // shows the "no data" text whenever the reported count is zero or less.
        callbacks = StorageAreaLoaderCallbacks(requireContext())
        callbacks.listener = object : StorageAreaLoaderCallbacks.CountListener {
            override fun onCountChanged(size: Int) {
                emptyText.visibility = if (size > 0) View.GONE else View.VISIBLE
            }
        }
        callbacks.helper.listener = object : ProductStorageAreaAdapter.ProductStorageAreaListener {
            // Long clicks are ignored; a tap is handed to the host activity, which either returns
            // the link's row id to its caller or opens the product.
            override fun onItemClick(storageArea: StorageAreaProduct) = listener.onProductStorageSelected(storageArea)
            override fun onItemLongClick(storageArea: StorageAreaProduct, view: View) {}
        }
        view.findViewById<RecyclerView>(R.id.recyclerview).adapter = callbacks.helper
        view.findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { addClicked() }
        // The loader receives both ids under its own keys, including the -1 or 0 defaults when an
        // extra is missing.
        val args = Bundle().apply {
            putLong("PRODUCT_ID", productId)
            putLong("STORAGE_AREA_ID", storageAreaId)
        }
        // With loader id 0 fixed, initLoader reuses a loader that is still running after the view
        // is recreated instead of starting a second one.
        LoaderManager.getInstance(this).initLoader(0, args, callbacks)
    }

    private fun addClicked() {
        // A product id wins when both ids are set; with neither set, the button does nothing.
        if (productId > 0) {
            pickStorageArea.launch(Intent(requireContext(), StorageListActivity::class.java).putExtra("pickStorageArea", true))
        } else if (storageAreaId > 0) {
            pickProduct.launch(Intent(requireContext(), ProductListActivity::class.java).putExtra("pickProduct", true))
        }
    }

    /** Links the product to the storage area unless that link exists already. */
    private fun addLink(productId: Long, storageAreaId: Long) {
        // The ids go in as selection arguments, so productId 5 and area 3 become ["5", "3"]; only
        // a null result leads to inserting a fresh StorageAreaProduct with just these two fields
        // set.
        val existing = StorageAreaDao.queryStorageArea(requireContext(), "productId = ? AND storageAreaId = ?",
            arrayOf(productId.toString(), storageAreaId.toString()), null)
        if (existing == null) {
            StorageAreaDao.insertStorageArea(requireContext(), StorageAreaProduct().also {
                it.productId = productId
                it.storageAreaId = storageAreaId
            })
        }
    }
}
