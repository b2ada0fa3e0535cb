/*
 * Wraps an ordered list of values so the first value matching a class can be looked up.
 */
package app.di.parameters

import util.collections.CollectionUtils
import util.reflect.ClassRef

open class DefinitionParameters(
    private val _values: List<Any?> = mutableListOf()
) {

    /**
     * The cast is unchecked; yields null when nothing matches, and the earliest of several matches
     * wins.
     */
    @Suppress("UNCHECKED_CAST")
    open fun <T> firstOfType(clazz: ClassRef<*>): T? =
        _values.firstOrNull { clazz.isInstance(it) } as T

    override fun toString(): String =
        "DefinitionParameters${CollectionUtils.describe(this._values)}"

    companion object {
    }
}
