/*
 * Shows the subscription products offered through Play Billing and starts a purchase when a row is
 * tapped. onCreate inflates the binding, wires the retry and close buttons, then launches a
 * coroutine that queries product details for the subscription ids. A successful query becomes one
 * row per product; a BillingException shows the error container instead. Each row shows the
 * product title, its description, the price of the first pricing phase, an optional per-month
 * price and a discount badge. On every resume the activity checks for purchases and finishes with
 * a toast once any exist.
 */
package ch.huber.storagemanager.activities.billing

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import base.BaseActivity
import app.billing2.PlayBilling
import ch.huber.storagemanager.R
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import app.databinding.ActivityPlayBillingBinding
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.toast.ToastHelper
import app.ui2.TextJoiner

class PlayBillingActivity : BaseActivity(), KoinComponent {
	
	private val viewModel by inject<PlayBilling>()
	private lateinit var binding: ActivityPlayBillingBinding
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		inflateBinding()
		setContentView(binding.root)
		
		setupListeners()
		queryProductDetails()
	}
	
	/**
	 * onResume also runs right after onCreate and again when the user returns from the purchase
	 * flow, so the purchase check repeats each time.
	 */
	override fun onResume() {
		super.onResume()
		if (isPurchaseComplete()) {
			ToastHelper.showToast(this, R.string.subscription_successful)
			finish()
		}
	}

	private fun queryProductDetails() {
		launch {
			binding.loadingIndicator.isVisible = true
			try {
				showProducts(viewModel.queryProductDetails(PlayBilling.SubscriptionIds.getProductList()))
			} catch (e: PlayBilling.BillingException) {
				showBillingError(e.billingResult)
			}
			// Runs after either the success branch or the caught BillingException, so the spinner
			// is hidden in both cases.
			binding.loadingIndicator.isVisible = false
		}
	}
	
	private fun showProducts(productDetailsList: List<ProductDetails>?) {
		// Clearing first keeps a retry from adding a second copy of every row.
		binding.items.removeAllViews()
		productDetailsList?.forEach { pd ->
			binding.items.addView(createProductView(pd))
		}
		binding.errorContainer.isVisible = false
		binding.items.isVisible = true
	}
	
	private fun showBillingError(billingResult: BillingResult?) {
		binding.apply {
			errorMessage.text = PlayBilling.getErrorMessage(this@PlayBillingActivity, billingResult)
			errorCode.text = getString(R.string.error_code) + ": " + PlayBilling.responseCodeName(billingResult?.responseCode)
			errorContainer.isVisible = true
			items.isVisible = false
		}
	}
	
	private fun inflateBinding() {
		binding = ActivityPlayBillingBinding.inflate(layoutInflater)
	}
	
	private fun setupListeners() {
		binding.errorRetry.setOnClickListener {
			queryProductDetails()
		}
		binding.close.setOnClickListener {
			finish()
		}
	}
	
	private fun createProductView(productDetails: ProductDetails): View {
		val layoutInflater = layoutInflater
		val view = layoutInflater.inflate(R.layout.activity_play_billing_item, binding.items, false)
		val view_name = view.findViewById<TextView>(R.id.name)
		val divider = view.findViewById<View>(R.id.divider)
		val view_description = view.findViewById<TextView>(R.id.description)
		val view_price = view.findViewById<TextView>(R.id.price)
		val view_pricePerMonth = view.findViewById<TextView>(R.id.pricePerMonth)
		val view_discount = view.findViewById<ImageView>(R.id.discount)
		
		// Keeps only the text before the first "(", or the whole title if it has none.
		view_name.text = productDetails.title.substringBefore("(")
		view_description.text = productDetails.description
		
		// Uses the first offer's first pricing phase; the !! throws if the product has no
		// subscription offers.
		val price = with(productDetails.subscriptionOfferDetails!!.first()) {
			pricingPhases.pricingPhaseList.first().formattedPrice
		}
		view_price.text = price
		
		val monthlyPrice = formatMonthlyPrice(productDetails)
		val monthlyText = if (view_pricePerMonth != null) {
			val price = with(productDetails.subscriptionOfferDetails!!.first()) {
				pricingPhases.pricingPhaseList.first()
			}.run {
				"$priceCurrencyCode $monthlyPrice / ${getString(R.string.month)}"
			}
			price
		} else ""
		view_pricePerMonth.apply {
			text = monthlyText
			// Hidden whenever formatMonthlyPrice returned null, which includes every id other than
			// the quarterly and yearly ones.
			isVisible = monthlyPrice != null
		}
		
		val backgroundId = when (productDetails.productId) {
			"storagemanager_professional_yearly" -> R.drawable.discount_20
			"storagemanager_professional_quarterly" -> R.drawable.discount_10
			else -> null
		}
		// Only the two discounted ids get the 55 dp end margin on the divider.
		backgroundId?.let {
			val layoutParams = divider.layoutParams as ViewGroup.MarginLayoutParams
			layoutParams.marginEnd = TextJoiner.dpToPx(55)
			divider.layoutParams = layoutParams
		}
		// Resource id 0 clears the image, so rows without a discount show no badge.
		view_discount.setImageResource(backgroundId ?: 0)
		
		view.setOnClickListener {
			viewModel.launchPurchaseFlow(this, productDetails)
		}
		
		return view
	}
	
	// returns monthly price if formatting was successful, otherwise null
	private fun formatMonthlyPrice(productDetails: ProductDetails): String? {
		return try {
			val totalPrice = with(productDetails.subscriptionOfferDetails!!.first()) {
				pricingPhases.pricingPhaseList.first()
			}.run {
				priceAmountMicros
			}.toFloat()
			// For example, a yearly priceAmountMicros of 47990000 gives 47990000 / 12 / 1000000 ≈
			// 3.999, which is formatted as "4.00".
			val monthlyPrice = when(productDetails.productId) {
				"storagemanager_professional_quarterly" -> totalPrice / 3f / 1000000f
				"storagemanager_professional_yearly" -> totalPrice / 12f / 1000000f
				else -> return null
			}
			// The format uses the default locale, so the decimal separator may be a comma.
			String.format("%.2f", monthlyPrice)
		} catch (e: Exception) {
			null
		}
	}

	private fun isPurchaseComplete(): Boolean {
		// Any purchase in the returned list counts as complete; the product is not checked.
		return !viewModel.queryPurchasesAsync().purchasesList.isEmpty()
	}
}
