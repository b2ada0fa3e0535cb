/*
 * Shows whether a Play Billing purchase is active and switches the screen between its subscribed
 * and unsubscribed layouts. onResume queries the purchases each time and passes the first
 * purchased one to showSubscriptionState. The click handlers query again on their own when they
 * need the product id. Listeners are set once in onCreate, and the state is refreshed on every
 * resume.
 */
package ch.huber.storagemanager.activities.billing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import app.billing2.BillingHelper
import app.billing2.PlayBilling
import app.databinding.ActivityPlayBillingDetailsBinding
import app.share.IntentUtils
import base.BaseActivity
import ch.huber.storagemanager.R
import com.android.billingclient.api.Purchase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The subscription state as Play Billing reports it, the limits of the free plan, and the ways to
 * the subscription offers and to the store's subscription page.
 */
class PlayBillingDetailsActivity : BaseActivity(), KoinComponent {

    /**
     * Resolved through Koin on first use, so nothing is queried before onResume.
     */
    private val playBilling by inject<PlayBilling>()
    private lateinit var binding: ActivityPlayBillingDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayBillingDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        // Read again on each return, so a purchase made in PlayBillingActivity shows at once.
        showSubscriptionState(activeSubscription())
    }

    /**
     * The first purchase whose state is PURCHASED counts as the subscription; pending or other
     * states are skipped. Any exception gives null, which the screen shows as not subscribed.
     */
    private fun activeSubscription(): Purchase? = try {
        playBilling.queryPurchasesAsync().purchasesList.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
    } catch (e: Exception) {
        null
    }

    /**
     * The two groups of views are toggled opposite each other: the introduction and offers button
     * only without a purchase, the details and subscription button only with one.
     */
    private fun showSubscriptionState(purchase: Purchase?) = with(binding) {
        val subscribed = purchase != null
        subscriptionStateImg.setImageResource(if (subscribed) R.drawable.ic_subscription_active else R.drawable.ic_subscription_inactive)
        subscriptionStateText.setText(if (subscribed) R.string.subscribed else R.string.not_subscribed)
        subscriptionIntroductoryText.isVisible = !subscribed
        showSubscriptionOffersButton.isVisible = !subscribed
        subscriptionPurchaseDetailsWrapper.isVisible = subscribed
        showSubscriptionButton.isVisible = subscribed
        // With no purchase, both fields get null, which a TextView shows as empty text.
        purchaseOrderNr.setText(purchase?.orderId)
        purchaseSubscriptionType.setText(purchase?.products?.firstOrNull())
    }

    private fun setupListeners() = with(binding) {
        showSubscriptionOffersButton.setOnClickListener {
            startActivity(Intent(this@PlayBillingDetailsActivity, PlayBillingActivity::class.java))
        }
        showSubscriptionButton.setOnClickListener {
            // When no active subscription is found at click time, the click does nothing.
            val productId = activeSubscription()?.products?.firstOrNull() ?: return@setOnClickListener
            // Adds the subscription's first product id as the sku parameter and this app's package
            // name as the package parameter to the store's subscriptions page address.
            IntentUtils.openWebsite(this@PlayBillingDetailsActivity, Uri.parse(SUBSCRIPTIONS_URL).buildUpon()
                .appendQueryParameter("sku", productId).appendQueryParameter("package", packageName).build().toString())
        }
        // Opens the same page without parameters, so it works whether or not a subscription
        // exists.
        manageGooglePlaySubscriptionsButton.setOnClickListener {
            IntentUtils.openWebsite(this@PlayBillingDetailsActivity, SUBSCRIPTIONS_URL)
        }
        limitationsButton.setOnClickListener { showLimitations() }
    }

    private fun showLimitations() {
        // One row per Limitation in enum order, each formatted from the label's string and the
        // freeCount through free_plan_limit_row.
        val rows = BillingHelper.Limitation.values().joinToString("\n") {
            getString(R.string.free_plan_limit_row, getString(it.label), it.freeCount)
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.free_plan_limitations)
            .setMessage(rows)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    companion object {
        private const val SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions"
    }
}
