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
        return RuntimeEnvironment.getApplication()
    }
}
