// optimizeReadOnlyList is internal to the standard library, hence the suppression
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package collections

/**
 * Returns the same destination so the call can be chained; the sequence is iterated once.
 */
fun <T, C : MutableCollection<in T>> Sequence<T>.copyTo(destination: C): C {
    for (item in this) {
        destination.add(item)
    }
    return destination
}

fun <T> Sequence<T>.toReadOnlyList(): List<T> {
    // The copy is passed through optimizeReadOnlyList, which yields emptyList() for 0 items and a
    // single-element list for 1.
    return toArrayList().optimizeReadOnlyList()
}

fun <T> Sequence<T>.toArrayList(): List<T> {
    return copyTo(ArrayList())
}
