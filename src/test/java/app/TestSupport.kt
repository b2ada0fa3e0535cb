package app

import android.content.Context
import app.database.DatabaseHelper
import org.robolectric.RuntimeEnvironment

/** Each test gets a new application and database: the helper's singleton is dropped first. */
fun freshContext(): Context {
    DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    return RuntimeEnvironment.getApplication()
}
