package app.koin

import app.functions.UnaryFunction
import app.lazyutil.VoidResult
import core.ApplicationContainer
import core.ComponentScope

/**
 * Global starter of the application container
 */
interface KoinStarterApi {
    /**
     * Start a new application container instance
     * @param appDeclaration - application declaration
     */
    fun start(appDeclaration: UnaryFunction<ApplicationContainer, VoidResult>): ApplicationContainer

    /**
     * Get the component scope of the started application container
     */
    fun get(): ComponentScope
}
