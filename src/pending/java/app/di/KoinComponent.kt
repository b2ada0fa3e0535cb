package app.di

import core.ComponentScope
import globalcontext.LockProvider

/**
 * koin is looked up from the default global context on every access; nothing is cached here.
 */
interface KoinComponent {

    /**
     * Current component scope of the globally started context
     */
    val koin: ComponentScope get() = LockProvider.defaultContext().get()
}
