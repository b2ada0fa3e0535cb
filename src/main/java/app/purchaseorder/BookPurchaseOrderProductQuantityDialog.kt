/*
 * Lets the user book a received quantity for one purchase order line and hands the result to a
 * Callback. newInstance stores the line as JSON in the fragment arguments and onCreate rebuilds
 * it, so the line survives recreation of the fragment. onViewCreated adds the toolbar menu and
 * fills the views from the line and from its Product, which ProductDao may not find. The save menu
 * item calls submit, which passes the line, booking time, parsed quantity and expiration date to
 * the Callback found in onAttach, then hides the keyboard and dismisses.
 */
package app.purchaseorder

import android.graphics.BitmapFactory
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import java.text.ParseException
import ch.huber.storagemanager.R
import app.dao.ProductDao
import app.databinding.PurchaseOrderProductQuantityBinding
import app.format.StockHelper
import app.ui2.TextJoiner as KeyboardHelper
import app.model.Product
import app.model.PurchaseOrderProduct
import app.format.NumberFormatter
import pickers.DateTimePicker
import app.settings2.AppPreferences

class BookPurchaseOrderProductQuantityDialog : BottomSheetDialogFragment(),
    Toolbar.OnMenuItemClickListener {
    private var _binding: PurchaseOrderProductQuantityBinding? = null
    private lateinit var callback: Callback
    private lateinit var purchaseOrderProduct: PurchaseOrderProduct
    /**
     * Both pickers are created in populateViews, so submit and the clear-expiration handler depend
     * on the view having been set up first.
     */
    private lateinit var dateTimePicker: DateTimePicker
    private lateinit var expirationDatePicker: DateTimePicker

    private val binding: PurchaseOrderProductQuantityBinding
        get() = _binding!!

    /**
     * Reading the arguments here, before onCreateView, ensures purchaseOrderProduct is set when
     * populateViews runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PurchaseOrderProductQuantityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenu()
        populateViews()
    }

    private fun setupMenu() {
        val menuInflater = MenuInflater(context)
        menuInflater.inflate(R.menu.dialog_book_purchase_order_product_quantity, binding.toolbar.menu)
        binding.toolbar.setOnMenuItemClickListener(this)
    }

    private fun populateViews() {
        val context = requireContext()
        // A null product hides the product block and, further down, the expiration field, but the
        // date and quantity fields are still filled.
        val product = ProductDao.getProduct(context, purchaseOrderProduct.product)
        if (product != null) {
            binding.dialogBookProductWrapper.visibility = View.VISIBLE
            // The picture and its tap-to-enlarge handler are set only when a picture file is
            // found.
            product.findPictureFile(context)?.let {
                binding.dialogBookProductPicture.setImageBitmap(BitmapFactory.decodeFile(it.absolutePath))
                binding.dialogBookProductPicture.setOnClickListener(handlePhotoClick(this, product))
            }
            binding.dialogBookProductTitle.text = purchaseOrderProduct.productTitle
            binding.dialogBookProductQunatityOrdered.text = getString(
                R.string.quantity_ordered_value_unit,
                NumberFormatter.formatQuantity(context, purchaseOrderProduct.quantityNew),
                StockHelper.productUnit(context, product)
            )
            binding.dialogBookQuantityLayout.hint = getString(
                R.string.quantity_unit,
                StockHelper.productUnit(context, product)
            )
        } else {
            binding.dialogBookProductWrapper.visibility = View.GONE
        }
        dateTimePicker = DateTimePicker(this.context, binding.dialogBookDate, binding.dialogBookTime)
        // The booking time starts at the current moment, in epoch milliseconds.
        dateTimePicker.date = System.currentTimeMillis()
        expirationDatePicker = DateTimePicker(this.context, binding.dialogBookExpirationDate, null, 0L)
        binding.dialogBookExpirationDateLayout.setEndIconOnClickListener(handleClearExpirationClick(this))
        // When this field is hidden, the expiration picker still exists, and submit still sends
        // whatever date the picker holds.
        if (product != null && AppPreferences.getExpirationDateEnabled(this.context)) {
            expirationDatePicker.date = product.expirationDate
            binding.dialogBookExpirationDateLayout.visibility = View.VISIBLE
        } else {
            binding.dialogBookExpirationDateLayout.visibility = View.GONE
        }
        // The field is prefilled with the formatted ordered quantity, so saving without edits
        // sends quantityNew as it is parsed back from that text.
        binding.dialogBookQuantity.setText(
            NumberFormatter.formatQuantity(
                requireContext(),
                purchaseOrderProduct.quantityNew
            )
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity or the parent fragment receives the callbacks
        if (context is Callback) {
            callback = context
        } else {
            (parentFragment as? Callback)?.let {
                callback = it
            } ?: throw RuntimeException("$context must implement Callback")
        }
    }

    /**
     * Returns true for every item, so every click counts as handled, but only the save item
     * triggers submit.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            submit()
        }
        return true
    }

    /**
     * The Callback reads the pickers and the quantity field before dismiss is called.
     */
    private fun submit() {
        callback.onSave(
            purchaseOrderProduct,
            dateTimePicker.date,
            getQuantity(),
            expirationDatePicker.date
        )
        view?.let { KeyboardHelper.hideKeyboardFromView(requireActivity(), it) }
        dialog?.dismiss()
    }

    /**
     * Text that NumberFormatter.parse rejects with a ParseException yields 0f, so invalid input
     * books a quantity of zero instead of failing.
     */
    private fun getQuantity(): Float {
        return try {
            NumberFormatter.parse(binding.dialogBookQuantity.text.toString())
        } catch (e: ParseException) {
            0f
        }
    }

    interface Callback {
        fun onSave(
            purchaseOrderProduct: PurchaseOrderProduct,
            bookingStamp: Long,
            quantity: Float,
            expirationDate: Long
        )
    }

    fun show(fragment: Fragment) {
        show(fragment.childFragmentManager, "BookPurchaseOrderProductQuantityDialog")
    }

    /**
     * The whole line is stored as JSON under the key "id", and readArguments reads the same key.
     */
    private fun buildArguments(
        purchaseOrderProduct: PurchaseOrderProduct
    ) = Bundle().apply {
        putString("id", Gson().toJson(purchaseOrderProduct))
    }

    private fun readArguments() {
        // PurchaseOrderProductTypeToken supplies the type that Gson needs to rebuild the object.
        purchaseOrderProduct = Gson().fromJson(
            arguments?.getString("id"),
            PurchaseOrderProductTypeToken().type
        )
    }

    companion object {
        fun newInstance(
            purchaseOrderProduct: PurchaseOrderProduct
        ): BookPurchaseOrderProductQuantityDialog {
            return BookPurchaseOrderProductQuantityDialog().apply {
                this.arguments = buildArguments(purchaseOrderProduct)
            }
        }

        /**
         * Given the dialog and the product, returns a click listener that opens the product
         * picture in large view.
         */
        private val handlePhotoClick: (BookPurchaseOrderProductQuantityDialog, Product) -> (View) -> Unit =
            { dialog, product ->
                { _: View -> StockHelper.openImageLarge(dialog.requireContext(), product) }
            }

        /**
         * The end icon of the expiration field resets its picker to 0L, which is the value submit
         * then sends.
         */
        private val handleClearExpirationClick: (BookPurchaseOrderProductQuantityDialog) -> (View) -> Unit =
            { dialog ->
                { _: View -> dialog.expirationDatePicker.date = 0L }
            }
    }
}
