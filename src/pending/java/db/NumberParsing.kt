/*
 * Parses an optionally signed integer in a given radix into Int or Long. It returns null for an
 * empty string, a lone sign, any character digitOf rejects, or a value that overflows. Digits
 * accumulate as a negative number, because Int.MIN_VALUE has one more unit of magnitude than
 * Int.MAX_VALUE. The final sign is applied at the end.
 */
package db

public fun String.toIntOrNull(): Int? = toIntOrNull(radix = 10)

public fun String.toIntOrNull(radix: Int): Int? {
    checkRadix(radix)

    val length = length
    if (length == 0) return null

    var index = 0
    // limit is the lowest value the accumulator may reach: -MAX_VALUE for positive input,
    // MIN_VALUE for negative.
    var limit = -Int.MAX_VALUE
    var isNegative = false
    val firstChar = this[0]
    // '+' and '-' both sort below '0'. Any other character there is rejected.
    if (firstChar < '0') { // Possible leading sign
        if (length == 1) return null // String is just a sign, no valid digits.

        if (firstChar == '-') {
            isNegative = true
            limit = Int.MIN_VALUE
        } else if (firstChar != '+') {
            return null
        }

        index++
    }
    // If result is already below multmin, multiplying by radix would go past limit. In decimal,
    // for positive input, multmin is -214748364.
    val multmin = limit / radix
    var result = 0
    while (index < length) {
        // Accumulating negatively avoids surprises near MAX_VALUE
        val digit = digitOf(this[index], radix)
        index++
        if (digit < 0 || result < multmin) {
            return null
        }
        result *= radix
        // This checks that subtracting the digit keeps the result at or above limit. For
        // "2147483648", result is -2147483640 before the last digit, and limit + 8 is -2147483639,
        // so the call returns null. With a leading "-", limit + 8 is -2147483648, so the parse
        // succeeds with MIN_VALUE.
        if (result < limit + digit) {
            return null
        }
        result -= digit
    }
    return if (isNegative) result else -result
}

public fun String.toLongOrNull(): Long? = toLongOrNull(radix = 10)

/**
 * Same algorithm as the Int version, with Long bounds.
 */
public fun String.toLongOrNull(radix: Int): Long? {
    checkRadix(radix)

    val length = length
    if (length == 0) return null

    var index = 0
    var limit = -Long.MAX_VALUE
    var isNegative = false
    val firstChar = this[0]
    if (firstChar < '0') { // Possible leading sign
        if (length == 1) return null // String is just a sign, no valid digits.

        if (firstChar == '-') {
            isNegative = true
            limit = Long.MIN_VALUE
        } else if (firstChar != '+') {
            return null
        }

        index++
    }
    val multmin = limit / radix
    var result = 0L
    while (index < length) {
        // Accumulating negatively avoids surprises near MAX_VALUE
        val digit = digitOf(this[index], radix)
        index++
        if (digit < 0 || result < multmin) {
            return null
        }
        result *= radix
        if (result < limit + digit) {
            return null
        }
        result -= digit
    }
    return if (isNegative) result else -result
}
