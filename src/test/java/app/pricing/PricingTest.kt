/*
 * Checks the cart price arithmetic of CartItemPricing and CartPriceCalculator on one offer item
 * built by the item helper. The first test prices it with the tax added on top and then with the
 * tax contained in the price. The second test first writes the default tax rate, the tax mode and
 * the rounding step into the default shared preferences with commit, and only then asks the
 * calculator for a total.
 */
package app.pricing

import androidx.preference.PreferenceManager
import app.AppTest
import app.model.OfferItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PricingTest : AppTest() {

    /** 2 x 100 less 10 % discount = 180 net of the discount, at a tax rate of 10 %. */
    private fun item(taxIncluded: Boolean) = OfferItem().apply {
        unitPrice = 100f
        quantityNew = 2f
        discount = 10f
        isDiscountInPercent = true
        taxRate = 10f
        isTaxIncluded = taxIncluded
    }

    @Test
    fun itemTotalsWithPercentDiscountAndTaxExcludedOrIncluded() {
        val excluded = item(taxIncluded = false)
        // 20 is 10 % of the 2 x 100 gross, and 18 is 10 % tax on the remaining 180.
        assertEquals(20f, CartItemPricing.itemBasePrice(excluded), 0.001f)
        assertEquals(18f, CartItemPricing.itemTaxAmount(context, excluded), 0.001f)
        assertEquals(198f, CartItemPricing.itemSubtotal(context, excluded), 0.001f)

        val included = item(taxIncluded = true)
        // When the tax is included, the 180 already holds it: 180 - 180 / 1.1 = 16.3636 is the
        // tax, and 180 / 1.1 = 163.6364 is the price without it.
        assertEquals(16.3636f, CartItemPricing.itemTaxAmount(context, included), 0.001f)
        assertEquals(180f, CartItemPricing.itemSubtotal(context, included), 0.001f)
        assertEquals(163.6364f, CartItemPricing.itemPrice(context, included), 0.001f)
    }

    @Test
    fun totalAddsTheDeliveryCostTaxedAtTheDefaultRateAndRoundsToTheCurrencyStep() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("tax_vat_mwst", "8").putBoolean("tax_included", false).putString("currency_round", "0.05").commit()
        val items = listOf(item(taxIncluded = false), item(taxIncluded = true))
        // 198 + 180 + 10.22 delivery with 8 % tax (11.0376) = 389.0376, rounded to 389.05
        assertEquals(389.0376f, CartPriceCalculator.totalPrice(context, items, 10.22f), 0.001f)
        // Rounding goes to the nearest step, not down: 389.0376 / 0.05 = 7780.75, which becomes
        // 7781 steps, or 389.05.
        assertEquals(389.05f, CartPriceCalculator.roundedTotal(context, items, 10.22f), 0.001f)
    }
}
