package app.di

import scope.Scope

/**
 * Component that also exposes its own scope
 */
interface ScopedKoinComponent : KoinComponent {

    /**
     * Component registry scope
     */
    val scope: Scope

}
