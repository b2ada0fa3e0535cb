/*
 * Checks three things after start: the application object is App, Koin hands back the same
 * instance on two lookups for each of the four listed types, and the backup notification channel
 * exists.
 */
package ch.huber.storagemanager.activities

import android.app.NotificationManager
import app.AppTest
import app.backup.BackupNotifier
import app.billing2.BillingHelper
import app.billing2.PlayBilling
import app.review.InAppReview
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {

    @Test
    fun appStartsKoinWithItsFourSinglesAndTheBackupChannel() {
        assertTrue(context is App)
        for (type in listOf(PlayBilling::class.java, BillingHelper::class.java, InAppReview::class.java, BackupNotifier::class.java)) {
            // assertSame fails if a type is registered as a factory, because each get would then
            // build a new object.
            assertSame(KoinJavaComponent.get<Any>(type), KoinJavaComponent.get<Any>(type))
        }
        val manager = context.getSystemService(NotificationManager::class.java)
        assertNotNull(manager.getNotificationChannel(BackupNotifier.CHANNEL_ID))
    }
}
