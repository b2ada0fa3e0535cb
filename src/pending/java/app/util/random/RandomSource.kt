package app.util.random

import app.platform.PlatformDefaults
import java.io.Serializable

/**
 * Base class for sources of randomly generated {@code int} values.
 *
 * <p>
 * Implementations supply [nextBoundedInt] and [nextInt]; [nextIntInRange] is built
 * on them and may be overridden.
 * </p>
 */
abstract class RandomSource {

    /**
     * Generates a random int from the given number of random bits.
     *
     * @param bound the number of random bits
     * @return Returns the generated int
     */
    abstract fun nextBoundedInt(bound: Int): Int

    /**
     * Generates the next {@code int} from the stream.
     *
     * @return the next int in the stream
     */
    abstract fun nextInt(): Int

    /**
     * Generates a {@code int} value between the specified origin (inclusive)
     * and the specified bound (exclusive).
     *
     * @param from the least value returned
     * @param until the upper bound (exclusive)
     * @return a random {@code int} value between [from] (inclusive) and [until] (exclusive)
     */
    open fun nextIntInRange(from: Int, until: Int): Int {
        RandomUtils.checkRangeBounds(from, until)
        val range = until - from
        // A range of zero or less means until - from overflowed. For example, from = -2e9 and
        // until = 2e9 gives a negative range, so whole ints are drawn until one falls in bounds.
        // Int.MIN_VALUE is a span of exactly 2^31, a power of two, and goes to the branch below.
        return if (range <= 0 && range != Int.MIN_VALUE) {
            var n: Int
            do {
                n = nextInt()
            } while (from > n || n >= until)
            n
        } else {
            // This is true only for powers of two. For example, 8 and -8 is 8, but 6 and -6 is 2.
            if (-range and range == range) {
                return from + nextBoundedInt(RandomUtils.log2(range))
            } else {
                var max: Int
                var n: Int
                do {
                    // ushr(1) gives a nonnegative value in 0..2^31-1.
                    max = nextInt().ushr(1)
                    n = max % range
                } while (max - n + (range - 1) < 0)
                return from + n
            }
        }
    }

    /**
     * Serializable instance that delegates to [RandomSource.default].
     */
    class DefaultHolder : RandomSource(), Serializable {

        override fun nextBoundedInt(bound: Int): Int =
            default.nextBoundedInt(bound)

        override fun nextInt(): Int {
            return default.nextInt()
        }

        /**
         * Forwarding this call keeps any override in the default source in effect.
         */
        override fun nextIntInRange(from: Int, until: Int): Int =
            default.nextIntInRange(from, until)
    }

    /**
     * DEFAULT holds no generator itself. Every call resolves through default, which is fixed once
     * from PlatformDefaults.
     */
    companion object {
        /** Singleton default instance. */
        @JvmField
        val DEFAULT = DefaultHolder()

        /**
         * The platform's default random implementation.
         */
        private val defaultImpl: RandomSource = PlatformDefaults.defaultRandom()

        /**
         * Returns the shared default random number generator.
         *
         * @return A default shared random number generator.
         */
        @JvmStatic
        val default: RandomSource
            get() = defaultImpl
    }
}
