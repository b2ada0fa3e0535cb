/*
 * Shows the product lines of an offer in a list and lets the user add, edit and delete them. The
 * in-memory list offerProducts is shared with the adapter: it is filled from the database when the
 * launching intent carries a positive offerId, and copied items are appended when a copiedOfferId
 * is given. Adding and editing run through NewOfferAddProductActivity with request codes 1 and 2,
 * and each result builds a fresh OfferItem that is appended or written over an existing index.
 * Every change ends in refreshList, which redraws the list, toggles the empty text and recomputes
 * the totals, so the adapter must exist before the first change.
 */
package app.offer.edit

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.dao.OfferDao
import app.dao.OfferProductDao
import app.dao.ProductDao
import app.databinding.NewOfferProductListBinding
import app.model.Offer
import app.model.OfferItem
import app.pricing.CartPriceCalculator
import app.pricing.PriceResolver
import app.settings2.AppPreferences
import app.touch.SwipeDragCallback
import app.ui.adapter.OfferProductAdapter
import app.format.NumberFormatter
import app.toast.ToastHelper
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.offer.edit.NewOfferAddProductActivity
import ch.huber.storagemanager.activities.offer.edit.NewOfferFragmentActivity

class OfferProductsFragment : Fragment() {

    companion object {
        private val TAG: String = OfferProductsFragment::class.java.simpleName
    }

    /**
     * Assigned in onCreateView, so reading binding before then throws NullPointerException.
     */
    private var _binding: NewOfferProductListBinding? = null
    private val binding get() = _binding!!
    /**
     * Created in onActivityCreated, and refreshList needs it, so calling loadProducts earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: OfferProductAdapter
    /**
     * Stays null when the intent has no positive offerId, which is the case for a new offer.
     */
    private var offer: Offer? = null

    /**
     * The adapter holds this same instance, so items are changed in place and never replaced by a
     * new list.
     */
    private val offerProducts: MutableList<OfferItem> = ArrayList()

    /**
     * Empties the list before refilling it, so repeated calls never duplicate rows; with no loaded
     * offer the list just ends up empty.
     */
    fun loadProducts() {
        clearProducts()
        offer?.let { offerProducts.addAll(queryOfferProducts(it)) }
        refreshList()
    }

    private fun configureSoftInput() {
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Returns the stored rows whose offer column equals the offer's rowId, in ascending position
     * order.
     */
    private fun queryOfferProducts(offer: Offer): List<OfferItem> =
        OfferProductDao.queryOfferProducts(
            context = requireContext(),
            selection = "offer=?",
            selectionArgs = arrayOf(offer.rowId.toString()),
            sortOrder = "position ASC"
        )

    private fun createAdapter() {
        adapter = OfferProductAdapter(requireContext(), offerProducts)
    }

    private fun clearProducts() {
        offerProducts.clear()
    }

    /**
     * Appends by passing position -1; note that here note comes before discountInPercent, while
     * addOrUpdateProduct takes them the other way round.
     */
    private fun addProduct(
        productId: Long,
        productStorageAreaId: Long,
        productTitle: String?,
        unitPrice: Float,
        quantity: Float,
        discount: Float,
        note: String?,
        discountInPercent: Boolean
    ) {
        addOrUpdateProduct(
            productId, productStorageAreaId, productTitle,
            unitPrice, quantity, discount, discountInPercent,
            note, -1
        )
    }

    private fun addOrUpdateProduct(
        productId: Long,
        productStorageAreaId: Long,
        productTitle: String?,
        unitPrice: Float,
        quantity: Float,
        discount: Float,
        discountInPercent: Boolean,
        note: String?,
        position: Int
    ) {
        // The new item gets offer 0 instead of the loaded offer's id, whether it is added or
        // replacing an existing row.
        val offerProduct = OfferItem().apply {
            this.offer = 0
            this.product = productId
            this.productStorageArea = productStorageAreaId
            this.productTitle = productTitle
            this.quantityNew = quantity
            this.unitPrice = unitPrice
            this.discount = discount
            this.isDiscountInPercent = discountInPercent
            this.note = note

            // A product found by id gets its taxRate from PriceResolver.resolvePrice; an unknown
            // id, such as 0 from a missing extra, falls back to the tax preference.
            val queriedProduct = ProductDao.getProduct(requireContext(), productId)
            queriedProduct?.let {
                taxRate = PriceResolver(activity).resolvePrice(it)
            } ?: run {
                taxRate = AppPreferences.getTaxVatMwst(activity)
            }
            isTaxIncluded = AppPreferences.getTaxIncluded(activity)
        }

        // -1 appends the item; any other value replaces that index, and an index outside the list
        // throws IndexOutOfBoundsException, which this method does not catch.
        if (position == -1) {
            offerProducts.add(offerProduct)
        } else {
            offerProducts[position] = offerProduct
        }

        refreshList()
    }

    private fun refreshList() {
        adapter.notifyDataSetChanged()
        // The empty hint is shown only while the list has no items.
        binding.recyclerViewEmptyText.visibility = if (offerProducts.isEmpty()) View.VISIBLE else View.GONE
        updateTotals()
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = this@OfferProductsFragment.adapter
        }

        val touchCallback = SwipeDragCallback(this@OfferProductsFragment.adapter, true, false)
        ItemTouchHelper(touchCallback).attachToRecyclerView(binding.recyclerView)
    }

    private fun setupListeners() {
        binding.addButton.setOnClickListener(AddProductClickListener())
        adapter.listener = OfferProductAdapterListener()
    }

    /**
     * Only passes customerId when the host activity finds a customer that has a rowId; the cast
     * throws ClassCastException if the host is another activity.
     */
    private fun launchAddProduct() {
        val intent = Intent(activity, NewOfferAddProductActivity::class.java).apply {
            val offerActivity = activity as NewOfferFragmentActivity
            val customer = offerActivity.findCustomerByOffer()
            customer?.rowId?.let { putExtra("customerId", it) }
        }
        startActivityForResult(intent, 1)
    }

    /**
     * Sends the row's index and all its fields, so the result can be written back to the same
     * index; the extra keys must match those read in handleEditProductResult.
     */
    private fun launchEditProduct(position: Int, offerProduct: OfferItem) {
        val intent = Intent(activity, NewOfferAddProductActivity::class.java).apply {
            putExtra("listviewPosition", position)
            putExtra("productId", offerProduct.product)
            putExtra("productStorageAreaId", offerProduct.productStorageArea)
            putExtra("productTitle", offerProduct.productTitle)
            putExtra("unitprice", offerProduct.unitPrice)
            putExtra("quantity", offerProduct.quantityNew)
            putExtra("discount", offerProduct.discount)
            putExtra("discountInPercent", offerProduct.isDiscountInPercent)
            putExtra("note", offerProduct.note)
        }
        startActivityForResult(intent, 2)
    }

    private fun loadOffer() {
        // A missing extra reads as 0, and only ids above 0 are looked up.
        val offerId = requireActivity().intent.getLongExtra("offerId", 0)
        if (offerId > 0) {
            offer = OfferDao.getOfferById(requireContext(), offerId)
        }
    }

    /**
     * Copied items are read with no sort order, and each one goes through addProduct, so the list
     * is refreshed once per item.
     */
    private fun loadCopiedOffer() {
        val offer = OfferDao.getOfferById(requireContext(), copiedOfferId)
        offer?.let {
            val copiedOfferProducts = OfferProductDao.queryOfferProducts(
                context = requireContext(),
                selection = "offer=?",
                selectionArgs = arrayOf(it.rowId.toString()),
                sortOrder = null
            )
            for (copiedProduct in copiedOfferProducts) {
                addProduct(
                    copiedProduct.product,
                    copiedProduct.productStorageArea,
                    copiedProduct.productTitle,
                    copiedProduct.unitPrice,
                    copiedProduct.quantityNew,
                    copiedProduct.discount,
                    copiedProduct.note,
                    copiedProduct.isDiscountInPercent
                )
            }
        }
    }

    private val copiedOfferId: Long
        get() = requireActivity().intent.getLongExtra("copiedOfferId", 0)

    /**
     * Subtotal is the sum of item prices, delivery is the shipping price from the host's offer
     * tab, tax covers the items plus shipping, and the total is rounded. Any exception, for
     * example a host that is not NewOfferFragmentActivity, is swallowed and the labels keep their
     * earlier text. The delivery row is hidden when shipping is 0 or less.
     */
    fun updateTotals() {
        try {
            binding.totalsSubtotal.text = "${NumberFormatter.format(
                CartPriceCalculator.sumItemPrices(activity, offerProducts)
            )} ${AppPreferences.getCurrency(activity)}"
            binding.totalsTaxLabel.text = AppPreferences.getTaxType(activity)
            val offerActivity = activity as NewOfferFragmentActivity
            val shippingCosts = offerActivity.offerTab.price
            binding.totalsDelivery.text =
                "${NumberFormatter.format(
                    CartPriceCalculator.exclusiveAmount(activity, shippingCosts)
                )} ${AppPreferences.getCurrency(activity)}"
            binding.totalsTax.text = "${NumberFormatter.format(
                CartPriceCalculator.sumItemTaxes(activity, offerProducts, shippingCosts)
            )} ${AppPreferences.getCurrency(activity)}"
            binding.totalsTotal.text = "${NumberFormatter.format(
                CartPriceCalculator.roundedTotal(activity, offerProducts, shippingCosts)
            )} ${AppPreferences.getCurrency(activity)}"
            if (shippingCosts > 0F) {
                binding.totalsDeliveryWrapper.visibility = View.VISIBLE
            } else {
                binding.totalsDeliveryWrapper.visibility = View.GONE
            }
        } catch (e: Exception) {
            // totals keep their previous values
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NewOfferProductListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The offer is loaded here so that it is set before onActivityCreated calls loadProducts.
        loadOffer()
        configureSoftInput()
    }

    /**
     * The order matters: the adapter must exist before loadProducts refreshes the list and before
     * setupListeners sets its listener, and copied items are appended after the stored ones.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        createAdapter()
        loadProducts()
        setupRecyclerView()
        setupListeners()
        loadCopiedOffer()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with any other request code are ignored.
        when (requestCode) {
            1 -> handleAddProductResult(requestCode, resultCode, data)
            2 -> handleEditProductResult(requestCode, resultCode, data)
        }
    }

    /**
     * Missing extras default to 0, and discountInPercent defaults to the offer preference.
     * intent!! throws if RESULT_OK arrives without data. With fast entry on, the add screen is
     * reopened at once for the next product.
     */
    private fun handleAddProductResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == RESULT_OK) {
            val productId = intent!!.getLongExtra("productId", 0)
            val productStorageAreaId = intent.getLongExtra("productStorageAreaId", 0)
            val productTitle = intent.getStringExtra("productTitle")
            val quantity = intent.getFloatExtra("quantity", 0F)
            val unitPrice = intent.getFloatExtra("unitprice", 0F)
            val discount = intent.getFloatExtra("discount", 0F)
            val discountInPercent = intent.getBooleanExtra("discountInPercent", AppPreferences.getOfferDiscountInPercent(requireContext()))
            val note = intent.getStringExtra("note")

            addProduct(productId, productStorageAreaId, productTitle, unitPrice, quantity, discount, note, discountInPercent)

            if (AppPreferences.getOfferProductsFastEntry(activity)) {
                launchAddProduct()
            }

            ToastHelper.showMessage(activity, getString(R.string.product_added))
        }
    }

    private fun handleEditProductResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == RESULT_OK) {
            val action = intent!!.getIntExtra("action", -1)
            val listviewPosition = intent.getIntExtra("listviewPosition", -1)
            val productId = intent.getLongExtra("productId", 0)
            val productStorageAreaId = intent.getLongExtra("productStorageAreaId", 0)
            val productTitle = intent.getStringExtra("productTitle")
            val unitPrice = intent.getFloatExtra("unitprice", 0F)
            val quantity = intent.getFloatExtra("quantity", 0F)
            val discount = intent.getFloatExtra("discount", 0F)
            val discountInPercent = intent.getBooleanExtra("discountInPercent", AppPreferences.getOfferDiscountInPercent(requireContext()))
            val note = intent.getStringExtra("note")

            // Action 0 deletes and action 1 updates; any other value, including the default -1,
            // changes nothing.
            when (action) {
                0 -> {
                    // A position of -1 or one past the end throws and is caught, so nothing is
                    // removed and no toast is shown.
                    try {
                        offerProducts.removeAt(listviewPosition)
                        refreshList()
                        ToastHelper.showMessageResource(activity, R.string.product_was_deleted_from_offer)
                    } catch (e: Exception) {
                        // invalid list position, nothing removed
                    }
                }
                1 -> {
                    // If listviewPosition is missing it is -1, and the edited item is appended
                    // instead of replacing a row.
                    addOrUpdateProduct(
                        productId, productStorageAreaId, productTitle, unitPrice,
                        quantity, discount, discountInPercent, note, listviewPosition
                    )
                    ToastHelper.showMessageResource(activity, R.string.product_was_updated_from_offer)
                }
            }
        }
    }

    /**
     * Returns the live list itself, so callers see later changes.
     */
    val products: List<OfferItem>
        get() = offerProducts

    private inner class AddProductClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Reacts only to clicks on the add button.
            if (v.id == binding.addButton.id) {
                launchAddProduct()
            }
        }
    }

    private inner class OfferProductAdapterListener : OfferProductAdapter.OfferProductListener {
        override fun onItemClick(offerProduct: OfferItem, position: Int) {
            launchEditProduct(position, offerProduct)
        }

        override fun onItemLongClick(offerProduct: OfferItem, position: Int, view: View) {
            // long click has no action
        }
    }
}
