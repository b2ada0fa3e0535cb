package app.koin

import app.functions.UnaryFunction
import app.lazyutil.VoidResult
import core.ApplicationContainer
import globalcontext.LockProvider

/**
 * Starts and registers an [ApplicationContainer] in the global context
 */
fun startKoin(appDeclaration: UnaryFunction<ApplicationContainer, VoidResult>): ApplicationContainer {
    // Returns whatever container the default context's start produces for this declaration.
    return LockProvider.defaultContext().start(appDeclaration)
}
