/*
 * Adds every element of an iterable to a mutable collection and reports whether anything changed.
 */
package util.collections

public inline fun <T> MutableCollection<in T>.addAllTo(elements: Iterable<T>): Boolean {
    if (elements is Collection<T>) return addAll(elements)
    var added = false
    for (element in elements) {
        if (add(element)) added = true
    }
    return added
}
