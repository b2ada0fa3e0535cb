package support

import android.app.Application

/** Holds the application, attached first thing in App.attachBaseContext. */
object ContextHelper {
    lateinit var application: Application
        private set

    @JvmStatic
    fun attach(application: Application) {
        this.application = application
    }
}
