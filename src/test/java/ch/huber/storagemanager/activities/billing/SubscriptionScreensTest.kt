/*
 * Checks the subscription details screen and the purchase screen against billing library classes
 * that the test fills by reflection. standIn reads static lists with get(null), so every test that
 * adds purchases or catalogue entries clears them again in finally. The details tests read the
 * subscribed state, order number and limits. The purchase test walks from the error view through
 * retry to the offer list and a purchase attempt.
 */
package ch.huber.storagemanager.activities.billing

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.AppTest
import app.billing2.PlayBilling
import app.waitFor
import ch.huber.storagemanager.R
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.PricingPhases
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SubscriptionScreensTest : AppTest() {

    /** test-only: a list inside the billing stand-in (its store account or its catalogue). */
    @Suppress("UNCHECKED_CAST")
    private fun <T> standIn(objectName: String, field: String) =
        Class.forName("com.android.billingclient.api.$objectName").getDeclaredField(field)
            .apply { isAccessible = true }.get(null) as MutableList<T>

    /**
     * Builds one subscription with a single offer and a single pricing phase. The formatted price
     * is the micros divided by one million, so 36000000 gives CHF 36.00.
     */
    private fun subscription(id: String, title: String, micros: Long) = ProductDetails(id, title, "No limits", listOf(
        SubscriptionOfferDetails("token-$id", PricingPhases(listOf(PricingPhase("CHF ${micros / 1000000}.00", "CHF", micros))))))

    @Test
    fun detailsShowNotSubscribedAndTheFreeLimits() {
        val activity = Robolectric.buildActivity(PlayBillingDetailsActivity::class.java).setup().get()
        // With no owned purchase, the state reads not subscribed and the purchase details block is
        // hidden.
        assertEquals("Not subscribed", activity.findViewById<TextView>(R.id.subscription_state_text).text.toString())
        assertFalse(activity.findViewById<View>(R.id.subscription_purchase_details_wrapper).isShown)

        activity.findViewById<View>(R.id.limitations_btn).performClick()
        val limits = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text
        assertTrue(limits.contains("Customers: 20"))
        assertTrue(limits.contains("Suppliers: 10"))

        activity.findViewById<View>(R.id.show_subscription_offers_btn).performClick()
        assertEquals(PlayBillingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun detailsShowTheOrderOfAPaidSubscription() {
        val owned = standIn<Purchase>("PlayStoreAccount", "owned")
        // The Purchase is built from its JSON text and an empty signature. Its productId is what
        // the show button later passes as the sku query parameter.
        owned.add(Purchase("""{"purchaseToken":"t1","orderId":"GPA.1","productId":"storagemanager_professional_yearly"}""", ""))
        try {
            val activity = Robolectric.buildActivity(PlayBillingDetailsActivity::class.java).setup().get()
            assertEquals("Subscribed", activity.findViewById<TextView>(R.id.subscription_state_text).text.toString())
            assertEquals("GPA.1", activity.findViewById<TextView>(R.id.purchase_order_nr).text.toString())
            activity.findViewById<View>(R.id.show_subscription_btn).performClick()
            assertEquals("storagemanager_professional_yearly", shadowOf(activity).nextStartedActivity.data!!.getQueryParameter("sku"))
        } finally {
            owned.clear()
        }
    }

    @Test
    fun purchaseFlowGivesNoSubscription() {
        val controller = Robolectric.buildActivity(PlayBillingActivity::class.java).setup()
        val activity = controller.get()
        // Before the catalogue is filled, the screen ends in its error view, and the test waits
        // for that view before adding offers.
        waitFor { activity.findViewById<View>(R.id.errorContainer).isShown }
        assertEquals("Error code: BILLING_UNAVAILABLE", activity.findViewById<TextView>(R.id.errorCode).text.toString())

        val offered = standIn<ProductDetails>("PlayStoreCatalogue", "offered")
        offered += listOf(subscription("storagemanager_professional_monthly", "Monthly (App)", 4000000),
            subscription("storagemanager_professional_quarterly", "Quarterly (App)", 9000000),
            subscription("storagemanager_professional_yearly", "Yearly (App)", 36000000))
        try {
            // Retry loads the offers again. The three entries appear as three rows in the order
            // they were added.
            activity.findViewById<View>(R.id.errorRetry).performClick()
            val items = activity.findViewById<LinearLayout>(R.id.items)
            waitFor { items.childCount == 3 }
            val yearly = items.getChildAt(2)
            // The per-month price divides the yearly 36000000 micros by 12, giving 3000000 micros,
            // shown as CHF 3.00 / month.
            assertEquals("CHF 3.00 / month", yearly.findViewById<TextView>(R.id.pricePerMonth).text.toString())

            yearly.performClick()
            // After the click, pausing and resuming brings the screen back. It must stay open, and
            // the account still owns no purchase afterwards.
            controller.pause().resume()
            assertFalse(activity.isFinishing)
            val playBilling: PlayBilling = KoinJavaComponent.get(PlayBilling::class.java)
            assertTrue(playBilling.queryPurchasesAsync().purchasesList.isEmpty())
        } finally {
            offered.clear()
        }
    }
}
