/*
 * Edits or creates one offer through a two-page pager, with offer header fields on page 0 and the
 * product list on page 1. The toolbar's save item runs validate, then writes the offer, deletes
 * removed product rows, saves the remaining rows with totals, and commits attachments. The mutable
 * offer field is shared by all these steps and gets its database row id from the insert before
 * products and attachments are linked to it. After a new offer is saved, the form is reset for
 * another offer and a finish dialog opens the saved one for viewing, printing or email.
 */
package ch.huber.storagemanager.activities.offer.edit

import app.ui.adapter.DataProductsAltPagerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.billing2.BillingHelper
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.offer.show.OfferFragmentActivity
import app.dao.CustomerDao
import app.dao.OfferDao
import app.dao.OfferProductDao
import app.databinding.NewOfferFragmentBinding
import org.koin.java.KoinJavaComponent as ServiceLocator
import dialog.ConfirmDialogBuilder
import dialog.DialogBuilder
import app.model.Customer
import app.model.Offer
import app.offer.edit.OfferEditFragment
import app.offer.edit.OfferProductsFragment
import app.settings2.AppPreferences
import app.pricing.CartPriceCalculator
import app.toast.ToastHelper
import app.toast.ToastHelper as ToastUtils

class NewOfferFragmentActivity : AppCompatActivity() {
    private lateinit var binding: NewOfferFragmentBinding
    private lateinit var offer: Offer
    /**
     * Resolved from the Koin container when the activity instance is constructed.
     */
    private val featureManager: BillingHelper = ServiceLocator.get(BillingHelper::class.java)

    private val offerId: Long
        get() = intent.getLongExtra("offerId", 0)

    private val isExistingOffer: Boolean
        get() = offerId > 0

    val offerTab: OfferEditFragment
        get() {
            val adapter = binding.viewPager.adapter!!
            return adapter.instantiateItem(binding.viewPager, 0) as OfferEditFragment
        }

    val productsTab: OfferProductsFragment
        get() {
            val adapter = binding.viewPager.adapter!!
            return adapter.instantiateItem(binding.viewPager, 1) as OfferProductsFragment
        }

    /**
     * Checks run in order and stop at the first failure, which shows its own toast or dialog. The
     * limit check applies only to new offers, so editing is never blocked by it.
     */
    private fun validate(): Boolean {
        if (!isExistingOffer && featureManager.checkLimit(BillingHelper.Limitation.OFFERS)) {
            featureManager.showLimitDialog(this,BillingHelper.Limitation.OFFERS)
            return false
        }

        if (offerTab.offerNumber <= 0) {
            ToastUtils.show(this, getString(R.string.invalid_number))
            return false
        }

        // Looks for any stored offer already using the entered number, to enforce unique offer
        // numbers.
        val existingOffer = OfferDao.queryOffer(this,"offer_number = ?", arrayOf(offerTab.offerNumber.toString()),null)

        if (existingOffer != null && !isExistingOffer) {
            ToastUtils.show(this, getString(R.string.offer_with_this_number_already_exists))
            return false
        }
        // An existing offer may keep its own number. Editing rowId 7 with number 100 passes when
        // the match is rowId 7, but fails when the match is rowId 9.
        if (isExistingOffer && existingOffer != null && existingOffer.rowId != offer.rowId) {
            ToastUtils.show(this, getString(R.string.offer_with_this_number_already_exists))
            return false
        }
        if (offerTab.dateTimePicker.selectedMillis <= 0) {
            ToastUtils.show(this, getString(R.string.date_must_have_a_format_like_this))
            return false
        }
        if (productsTab.products.isEmpty()) {
            ToastUtils.show(this, getString(R.string.an_offer_without_products_is_not_allowed))
            return false
        }
        return true
    }

    /**
     * Deletes each stored row for this offer whose rowId is absent from the tab's list. Stored
     * rows 3, 4 and 5 with the tab holding 3, 5 and one new row delete only row 4.
     */
    private fun deleteRemovedProducts() {
        val products = productsTab.products
        val dbProducts = OfferProductDao.queryOfferProducts(this,"offer = ?", arrayOf(offer.rowId.toString()),null)
        for (item in dbProducts) {
            if (products.none { it.rowId == item.rowId }) {
                OfferProductDao.deleteOfferProduct(this,item)
            }
        }
    }

    /**
     * An edited offer closes the activity after saving. A new one stays open and is reset so
     * another offer can be entered.
     */
    private fun saveOffer() {
        if (validate()) {
            collectOfferFields()
            if (isExistingOffer) {
                finish()
            } else {
                // Receives the saved instance as a parameter, so its buttons keep pointing at it
                // after loadOffer below replaces the field.
                showFinishDialog(offer)
                offerTab.clearForm()
                productsTab.loadProducts()
                // offerId is still 0 for a new offer, so this installs a fresh Offer for the next
                // entry.
                loadOffer()
                binding.viewPager.setCurrentItem(0, true)
            }
        }
    }

    private fun refreshAttachments() {
        val attachmentsView = offerTab.attachmentsView
        // Needs offer.rowId, which is only set after the insert in collectOfferFields, so this
        // runs last.
        attachmentsView.commitAttachments(offer.rowId)
        attachmentsView.clearAttachments()
    }

    private fun collectOfferFields() {
        offer.apply {
            offerNumber = offerTab.offerNumber
            // Stores 0 when no customer matches the entered customer number.
            customerId = findCustomerByOffer()?.rowId ?: 0
            customerName = offerTab.customerName
            customerAddressAddition = offerTab.customerAddress
            customerStreet = offerTab.customerStreet
            customerZip = offerTab.customerZip
            customerCity = offerTab.customerCity
            customerCountry = offerTab.customerCountry
            differingDeliveryAddress = offerTab.isSecondCustomerEnabled
            // Filled in even when the differing delivery address is switched off.
            deliveryAddressId = findCustomerBySecondary()?.rowId ?: 0
            deliveryAddressName = offerTab.secondCustomerName
            deliveryAddressAddition = offerTab.secondCustomerAddress
            deliveryAddressStreet = offerTab.secondCustomerStreet
            deliveryAddressZip = offerTab.secondCustomerZip
            deliveryAddressCity = offerTab.secondCustomerCity
            deliveryAddressCountry = offerTab.secondCustomerCountry
            date = offerTab.dateTimePicker.selectedMillis
            delivery = offerTab.deliveryText
            deliveryCost = offerTab.price
            currency = AppPreferences.getCurrency(this@NewOfferFragmentActivity)
            note = offerTab.note
            additionalText = offerTab.additionalText
        }

        if (offer.rowId > 0) {
            OfferDao.updateOffer(this,offer)
        } else {
            // The returned URI's last path segment is parsed as the new id, and the offer is
            // reloaded so later steps see its rowId.
            val uri = OfferDao.insertOffer(this,offer)
            uri?.let { offer = OfferDao.getOfferById(this, it.lastPathSegment!!.toLong())!! }
        }

        deleteRemovedProducts()
        saveProducts()
        refreshAttachments()
        ToastHelper.show(this, R.string.offer_saved)
    }

    /**
     * Computes subtotal, tax and rounded total from the tab's items and the delivery cost, then
     * writes the offer a second time so the stored totals match the saved rows.
     */
    private fun saveProducts() {
        val rowProducts = productsTab.products

        offer.apply {
            subtotal = CartPriceCalculator.sumItemPrices(this@NewOfferFragmentActivity, rowProducts)
            tax = CartPriceCalculator.sumItemTaxes(this@NewOfferFragmentActivity, rowProducts, deliveryCost)
            total = CartPriceCalculator.roundedTotal(this@NewOfferFragmentActivity, rowProducts, deliveryCost)
        }

        OfferDao.updateOffer(this,offer)

        rowProducts.forEachIndexed { index, item ->
            item.apply {
                // Links each item to the offer and stores its list index as position, so rows are
                // saved in display order starting at 0.
                this.offer = this@NewOfferFragmentActivity.offer.rowId
                setPosition(index)
            }

            if (item.rowId > 0) {
                OfferProductDao.updateOfferProduct(this,item)
            } else {
                val uri = OfferProductDao.insertOfferProduct(this,item)
                uri?.let {
                    val inserted = OfferProductDao.getOfferProductById(this, it.lastPathSegment!!.toLong())
                    // Writing the id back means a later save of the same list updates this row
                    // instead of inserting it again.
                    item.rowId = inserted!!.rowId
                }
            }
        }
    }

    private fun showCancelDialog() {
        ConfirmDialogBuilder(this)
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_cancel_white)
            .setTitle(R.string.cancel)
            .setMessage(R.string.do_you_want_to_cancel_processing)
            .setPositiveButtonColor(R.color.accent)
            .setPositiveButton(R.string.yes) { super.onBackPressed() }
            .setNegativeButton(R.string.no, null)
            .show()
    }


    private fun showFinishDialog(offer: Offer) {
        val dialog = DialogBuilder(this)
            .setView(R.layout.dialog_offer_finish)
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_save_white)
            .setTitle(R.string.offer_saved)
            .setMessageText("") as DialogBuilder
        // Wires the finish dialog's four icons once its custom layout exists.
        dialog.configureView { view -> setupFinishDialogButtons(dialog, offer, view) }
            .show()
    }

    /**
     * Only these four inputs count as unsaved changes. For example, a customer name typed without
     * a customer number leaves without asking.
     */
    private fun hasUnsavedChanges(): Boolean {
        return offerTab.customerNumber > 0 ||
                offerTab.price > 0 ||
                offerTab.note.isNotEmpty() ||
                productsTab.products.isNotEmpty()
    }

    override fun onBackPressed() {
        when {
            hasUnsavedChanges() -> showCancelDialog()
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding must exist before setContentView. The adapter must be set before setupTabs,
        // because the tab layout builds its tabs from the pager's adapter.
        super.onCreate(savedInstanceState)
        createBinding()
        setContentView(binding.root)
        setupToolbar()
        // Runs before the adapter is set because it only reads the intent and the database, not
        // the tabs.
        loadOffer()
        setupAdapter()
        setupTabs()
        setupPageChangeListener()
    }

    private fun setupPageChangeListener() {
        binding.viewPager.addOnPageChangeListener(PageChangeListener())
    }

    private fun loadOffer() {
        offer = OfferDao.getOfferById(this, offerId) ?: Offer()
    }

    fun findCustomerByOffer(): Customer? {
        // Matches on the number typed in the offer tab and returns the lookup's result as is.
        val customers = CustomerDao.queryCustomer(this,"customer_number=?", arrayOf(offerTab.customerNumber.toString()),null)
        return customers
    }

    private fun findCustomerBySecondary(): Customer? {
        val customers = CustomerDao.queryCustomer(this,"customer_number=?", arrayOf(offerTab.secondCustomerNumber.toString()),null)
        return customers
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // no-op
        }

        override fun onPageSelected(position: Int) {
            // Hides the soft keyboard when the products page becomes current, so it does not cover
            // the list.
            if (binding.viewPager.currentItem == 1) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.viewPager.windowToken, 0)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // no-op
        }
    }

    private fun createBinding() {
        binding = NewOfferFragmentBinding.inflate(layoutInflater)
    }

    private fun setupTabs() {
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    private fun setupAdapter() {
        binding.viewPager.adapter =
            DataProductsAltPagerAdapter(supportFragmentManager, this@NewOfferFragmentActivity)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_new_offer, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the save item has an action, yet every item is reported as handled.
        when (item.itemId) {
            R.id.save -> saveOffer()
        }
        return true
    }

    /**
     * Each icon starts the offer viewer with a different extra, then dismisses the dialog.
     */
    private fun setupFinishDialogButtons(dialog: DialogBuilder, offer: Offer, v: View) {
        val pdfImageView = v.findViewById<ImageView>(R.id.dialog_offer_finish_pdf_imageview)
        val printerImageView = v.findViewById<ImageView>(R.id.dialog_offer_finish_printer_imageview)
        val showImageView = v.findViewById<ImageView>(R.id.dialog_offer_finish_show_imageview)
        val emailImageView = v.findViewById<ImageView>(R.id.dialog_offer_finish_email_imageview)

        pdfImageView.setOnClickListener { openOfferForShow(dialog, offer) }
        printerImageView.setOnClickListener { openOfferForPrint(dialog, offer) }
        showImageView.setOnClickListener { openOffer(dialog, offer) }
        emailImageView.setOnClickListener { openOfferForEmail(dialog, offer) }
    }

    /**
     * Triggered by the PDF icon and sets the "open_for_show_offer" flag.
     */
    private fun openOfferForShow(dialog: DialogBuilder, offer: Offer) {
        val intent = Intent(this, OfferFragmentActivity::class.java)
        intent.putExtra("offerId", offer.rowId)
        intent.putExtra("open_for_show_offer", true)
        startActivity(intent)
        dialog.dismiss()
    }

    private fun openOfferForPrint(dialog: DialogBuilder, offer: Offer) {
        val intent = Intent(this, OfferFragmentActivity::class.java)
        intent.putExtra("offerId", offer.rowId)
        intent.putExtra("open_for_print_offer", true)
        startActivity(intent)
        dialog.dismiss()
    }

    /**
     * Passes only the offer id, with no mode flag.
     */
    private fun openOffer(dialog: DialogBuilder, offer: Offer) {
        val intent = Intent(this, OfferFragmentActivity::class.java)
        intent.putExtra("offerId", offer.rowId)
        startActivity(intent)
        dialog.dismiss()
    }

    private fun openOfferForEmail(dialog: DialogBuilder, offer: Offer) {
        val intent = Intent(this, OfferFragmentActivity::class.java)
        intent.putExtra("offerId", offer.rowId)
        intent.putExtra("open_for_email_offer", true)
        startActivity(intent)
        dialog.dismiss()
    }
}
