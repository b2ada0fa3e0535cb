package app

import android.content.Context
import app.database.DatabaseHelper
import org.junit.After
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment

/**
 * Each test runs in a new App from the manifest, with a new database: the helper's singleton is
 * dropped first, and Koin is stopped after the test so that the next App can start it again.
 */
abstract class AppTest {
    protected val context: Context = freshContext()

    @After
    fun stopApp() {
        stopKoin()
    }

    private fun freshContext(): Context {
        DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // FileProvider keeps the folders of the first test's app; each test has its own.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // The default EventBus delivers to the main thread of the test that made it.
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        return RuntimeEnvironment.getApplication()
    }
}

/** Runs the main looper until [condition] holds; loaders deliver from background threads. */
fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in ${timeoutMs}ms")
        Thread.sleep(10)
    }
}

/** Lays the list out on a phone-sized area, so that its rows exist as views. */
fun androidx.recyclerview.widget.RecyclerView.layOut(): androidx.recyclerview.widget.RecyclerView {
    measure(android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(2400, android.view.View.MeasureSpec.EXACTLY))
    layout(0, 0, 800, 2400)
    return this
}

/** Clicks the positive button of the dialog shown last. */
fun confirmLatestDialog() {
    (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
}
