/*
 * Checks BillingHelper's free limits against rows written through the DAOs into each test's new
 * database. The tests expect checkLimit and isLimitReached to report true once the count reaches a
 * limitation's freeCount, and false one below it. The last test reaches into the store account
 * class by reflection to add a purchase, and clears it again so later tests see no subscription.
 */
package app.billing2

import app.AppTest
import app.billing2.BillingHelper.Limitation
import app.dao.CustomerDao
import app.dao.TransactionDao
import app.model.Customer
import app.model.InventoryTransaction
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillingHelperTest : AppTest() {
    private val billingHelper: BillingHelper = KoinJavaComponent.get(BillingHelper::class.java)

    /**
     * Names follow the loop index, e.g. a count of 3 inserts C0, C1 and C2.
     */
    private fun addCustomers(count: Int) = repeat(count) { CustomerDao.insertCustomer(context, Customer(companyName = "C$it")) }

    @Test
    fun unpaidRefusesAtTheFreeNumberAndAllowsBelowIt() {
        // With a freeCount of 10, say, this inserts 9 rows, one short of the limit.
        addCustomers(Limitation.CUSTOMERS.freeCount - 1)
        assertFalse(billingHelper.checkLimit(Limitation.CUSTOMERS))
        addCustomers(1)
        assertTrue(billingHelper.checkLimit(Limitation.CUSTOMERS))
        assertTrue(billingHelper.isLimitReached(Limitation.CUSTOMERS))
    }

    @Test
    fun movementsCountOnlyTowardsTheirOwnKind() {
        // Type 3 rows count toward TRANSACTION_INVENTORIES only, as the two assertions below
        // require.
        repeat(Limitation.TRANSACTION_INVENTORIES.freeCount) {
            TransactionDao.insert(context, InventoryTransaction().apply { type = 3 })
        }
        assertTrue(billingHelper.isLimitReached(Limitation.TRANSACTION_INVENTORIES))
        assertFalse(billingHelper.isLimitReached(Limitation.TRANSACTION_INCOMING))
    }

    @Test
    fun standInStaysUnpaidUnlessATestAddsASubscription() {
        addCustomers(Limitation.CUSTOMERS.freeCount)
        val playBilling: PlayBilling = KoinJavaComponent.get(PlayBilling::class.java)
        // The store account starts with no purchases, so the customer limit still applies.
        assertEquals(0, playBilling.queryPurchasesAsync().purchasesList.size)
        assertTrue(billingHelper.isLimitReached(Limitation.CUSTOMERS))

        // test-only: put a subscription into the stand-in store account
        val account = Class.forName("com.android.billingclient.api.PlayStoreAccount")
        @Suppress("UNCHECKED_CAST")
        val owned = account.getDeclaredField("owned").apply { isAccessible = true }.get(null) as MutableList<Purchase>
        owned.add(Purchase("""{"purchaseToken":"t1","productId":"storagemanager_professional_monthly"}""", ""))
        // The finally block empties the static list even when the assertion fails, because that
        // list outlives this test.
        try {
            assertFalse(billingHelper.isLimitReached(Limitation.CUSTOMERS))
        } finally {
            owned.clear()
        }
    }
}
