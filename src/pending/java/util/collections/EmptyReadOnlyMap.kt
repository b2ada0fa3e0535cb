/*
 * A single shared read-only map with no entries. Lookups find nothing, the size is 0, and the key,
 * entry and value views come from EmptySet and EmptyList. It equals any empty map and has hash
 * code 0.
 */
package util.collections

import java.io.Serializable

internal object EmptyReadOnlyMap : Map<Any?, Nothing>, Serializable {
    override fun containsKey(key: Any?) = false
    override fun containsValue(value: Nothing): Boolean = false
    override fun get(key: Any?): Nothing? = null
    override val entries: Set<Map.Entry<Any?, Nothing>>
        get() = EmptySet

    override val keys: Set<Any>
        get() = EmptySet

    override val size: Int get() = 0
    override fun isEmpty(): Boolean = true
    override val values: Collection<Nothing>
        get() = EmptyList

    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()

    override fun hashCode(): Int = 0
    override fun toString(): String = "{}"
}
