/*
 * Holds one global ApplicationContainer and its ComponentScope. start, synchronized on the object,
 * creates a container, registers it, runs the declaration on it and then initializes it. A second
 * start throws StorageException, and get fails until start has registered a container.
 */
package app.koin

import app.errors.StorageException
import app.functions.UnaryFunction
import app.lazyutil.VoidResult
import core.ApplicationContainer
import core.ComponentScope

/**
 * Static global entry point
 */
object KoinStarter : KoinStarterApi {

    private var koinApplication: ApplicationContainer? = null
    private var koin: ComponentScope? = null

    private fun startApplication(application: ApplicationContainer) {
        // A non-null koin marks a container as already started.
        if (koin != null) throw StorageException("A Koin Application has already been started")
        koinApplication = application
        koin = application.componentScope()
    }

    override fun get(): ComponentScope =
        koin ?: error("KoinApplication has not been started")

    override fun start(appDeclaration: UnaryFunction<ApplicationContainer, VoidResult>): ApplicationContainer =
        synchronized(this) {
            ApplicationContainer.create().also { koinApp ->
                startApplication(koinApp)
                appDeclaration.invoke(koinApp)
                koinApp.initialize()
            }
        }
}
