/*
 * A bottom sheet for booking a returned quantity of one order product. The order product travels
 * through the fragment arguments as a Gson JSON string: newInstance writes it, and readArguments
 * in onCreate reads it back. onAttach finds the Callback on the host context or the parent
 * fragment, and onViewCreated builds the menu, the product views and both date pickers. Tapping
 * save sends the order product, booking time, parsed quantity and expiration date to that
 * callback, then hides the keyboard and dismisses the sheet.
 */
package order.show

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toolbar
import androidx.fragment.app.Fragment
import ch.huber.storagemanager.R
import app.databinding.DialogBookOrderProductReturnQuantityBinding
import app.dao.ProductDao
import app.format.NumberFormatter
import app.format.StockHelper
import app.model.OrderItem as OrderProduct
import app.model.Product
import pickers.DateTimePicker
import app.settings2.AppPreferences
import app.ui2.TextJoiner as KeyboardHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import java.text.ParseException

/**
 * Create instances through newInstance, so that the arguments always carry the order product.
 */
class ReturnQuantityDialog : BottomSheetDialogFragment(), Toolbar.OnMenuItemClickListener {
  /**
   * Set in onCreateView and cleared in onDestroyView, so the dialog does not hold on to a
   * destroyed view hierarchy.
   */
  private var _binding: DialogBookOrderProductReturnQuantityBinding? = null

  private lateinit var orderProduct: OrderProduct
  private lateinit var callback: Callback
  private lateinit var dateTimePicker: DateTimePicker
  private lateinit var expirationDatePicker: DateTimePicker

  /**
   * Unparseable text, such as an empty field or "abc", gives 0f, and that zero is passed to the
   * callback as is.
   */
  private fun parseQuantity(): Float {
    var quantity = 0f
    try {
      quantity = NumberFormatter.parse(
        binding.quantity.text.toString()
      )
    } catch (e: ParseException) {
      // ignore
    }

    return quantity
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // This must run before onViewCreated, because populateViews and saveAndDismiss read the
    // lateinit orderProduct.
    readArguments()
  }

  override fun onCreateView(
    inflater: LayoutInflater, parent: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    _binding =
      DialogBookOrderProductReturnQuantityBinding.inflate(inflater, parent, false)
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

  private fun populateViews() {
    // The product lookup can return null. In that case the wrapper keeps its inflated visibility,
    // no picture is shown, and productUnit is given null.
    val product = ProductDao.getProduct(
      requireContext(),
      orderProduct.product
    )
    if (product != null) {
      binding.productWrapper.setVisibility(View.VISIBLE)

      val pictureFile = product.findPictureFile(requireContext())
      if (pictureFile != null) {
        binding.productPicture.setImageBitmap(
          BitmapFactory.decodeFile(pictureFile.absolutePath)
        )

        binding.productPicture
          .setOnClickListener { v -> onImageClick(product, v) }
      }
    }

    val productTitle = binding.productTitle
    productTitle.setText(orderProduct.productTitle)

    val quantityOrdered = binding.quantityOrdered
    quantityOrdered.setText(
      getString(
        R.string.quantity_booked,
        NumberFormatter.formatQuantity(requireContext(), orderProduct.quantityNew),
        StockHelper.productUnit(requireContext(), product)
      )
    )

    val quantityLayout = binding.quantityLayout
    quantityLayout.setHint(
      getString(
        R.string.quantity_unit,
        StockHelper.productUnit(requireContext(), product)
      )
    )

    // The booking time starts at the current moment.
    dateTimePicker =
      DateTimePicker(context, binding.date, binding.time)
    dateTimePicker.timeMillis = System.currentTimeMillis()

    // This picker has no time view. Its value 0 stands for no expiration date, and the clear icon
    // sets it back to 0.
    expirationDatePicker =
      DateTimePicker(context, binding.expirationDate, null, 0L)


    binding.expirationDateLayout.setEndIconOnClickListener { v -> onExpirationClear(v) }
    // The field is shown only when the product is known and expiration dates are enabled in
    // preferences. If it is hidden, the picker's value is still sent on save.
    if (product != null && AppPreferences.getExpirationDateEnabled(context)
    ) {
      expirationDatePicker.timeMillis = product.expirationDate
      binding.expirationDateLayout.setVisibility(View.VISIBLE)
    } else {
      binding.expirationDateLayout.setVisibility(View.GONE)
    }

    // The field is prefilled with the booked quantity, so saving without editing returns the full
    // quantityNew.
    binding.quantity
      .setText(NumberFormatter.formatQuantity(requireContext(), orderProduct.quantityNew))
  }

  private fun onImageClick(product: Product, view: View) {
    StockHelper.openImageLarge(requireContext(), product)
  }

  private fun onExpirationClear(view: View) {
    expirationDatePicker.timeMillis = 0
  }

  /**
   * Valid only between onCreateView and onDestroyView. Anywhere else the !! throws.
   */
  private val binding: DialogBookOrderProductReturnQuantityBinding
    get() = _binding!!

  private fun readArguments() {
    val gson = Gson()

    val arguments = this.arguments
    // Reads the JSON that bundleOrderProduct stored under PARAM_ID. The token supplies the
    // OrderItem type to Gson.
    orderProduct = gson.fromJson(
      arguments?.getString(PARAM_ID), OrderProductTypeToken().type
    )
  }

  private fun bundleOrderProduct(orderProduct: OrderProduct): Bundle {
    val arguments = Bundle()
    arguments.putString(PARAM_ID, Gson().toJson(orderProduct))

    return arguments
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    // The host context is checked first, then the parent fragment. If neither implements Callback,
    // attaching fails.
    if (context is Callback) {
      callback = context
    } else if (!(parentFragment is Callback)) {
      throw RuntimeException(
        context.toString() + " must implement Callback"
      )
    } else {
      callback = parentFragment as Callback
    }
  }

  private fun setupMenu() {
    MenuInflater(context).inflate(
      R.menu.dialog_book_order_product_return_quantity,
      binding.toolbar.getMenu()
    )

    binding.toolbar.setOnMenuItemClickListener(this)
  }

  private fun saveAndDismiss() {
    // The callback runs first. The keyboard is hidden while the view still exists, and the sheet
    // is dismissed last.
    callback.onSave(
      orderProduct,
      dateTimePicker.timeMillis,
      parseQuantity(),
      expirationDatePicker.timeMillis
    )

    val view = this.view
    if (view != null) {
      KeyboardHelper.hideKeyboardFromView(requireActivity(), view)
    }

    dialog?.dismiss()
  }

  override fun onMenuItemClick(item: MenuItem): Boolean {
    val itemId = item.itemId
    if (itemId == R.id.save) {
      saveAndDismiss()
    }

    // Every item click is reported as handled, though only save does anything.
    return true
  }

  fun showFor(fragment: Fragment) {
    // Using the child fragment manager makes the given fragment the parentFragment, so onAttach
    // can take the Callback from it.
    show(fragment.childFragmentManager, TAG)
  }

  interface Callback {
    /**
     * Both time and expirationDate are the pickers' millisecond values, and expirationDate is 0
     * when cleared.
     */
    fun onSave(orderProduct: OrderProduct, time: Long, quantity: Float, expirationDate: Long)
  }

  companion object {
    private const val PARAM_ID = "id"

    const val TAG = "BookOrderProductReturnQuantityDialog"

    fun newInstance(orderProduct: OrderProduct): ReturnQuantityDialog {
      val dialog = ReturnQuantityDialog()
      dialog.arguments = dialog.bundleOrderProduct(orderProduct)
      return dialog
    }
  }
}
