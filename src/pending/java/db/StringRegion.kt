@file:Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")

package db

/**
 * Returns `true` if this string has characters equal to the characters of the specified [other] string,
 * optionally ignoring character case.
 *
 * @param thisOffset the starting offset in this string.
 * @param otherOffset the starting offset in the string [other].
 * @param length the number of characters to compare.
 * @param ignoreCase `true` to ignore character case when comparing strings.
 */
public fun String.regionMatches(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean {
    // The cast reaches java.lang.String methods that Kotlin's String does not expose. Out-of-range
    // offsets return false rather than throwing.
    if (!ignoreCase)
        return (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)
    else
        return (this as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)
}

/**
 * Returns `true` if this string ends with the specified [suffix] string.
 *
 * @param ignoreCase `true` to ignore character case when matching a character. By default `false`.
 *
 * @see String.startsWith
 */
public fun String.endsWith(suffix: String, ignoreCase: Boolean = false): Boolean {
    return if (!ignoreCase)
        (this as java.lang.String).endsWith(suffix)
    else
        regionMatches(length - suffix.length, suffix, 0, suffix.length, true)
}

/**
 * Returns `true` if this string starts with the specified [prefix] string.
 *
 * @param ignoreCase `true` to ignore character case when matching a character. By default `false`.
 *
 * @see String.endsWith
 */
public fun String.startsWith(prefix: String, ignoreCase: Boolean = false): Boolean {
    return if (!ignoreCase)
        (this as java.lang.String).startsWith(prefix)
    else
        regionMatches(0, prefix, 0, prefix.length, ignoreCase)
}
