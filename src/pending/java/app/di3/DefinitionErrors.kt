/*
 * Throws uc.b_2 with a message built from the factory and mapping.
 */
package app.di3

import app.koin2.b_2

object DefinitionErrors {
    @JvmStatic
    fun throwDuplicateDefinition(factory: b_2<*>, mapping: String) {
        throw uc.b_2("Already existing definition for ${factory.c()} at $mapping")
    }
}
