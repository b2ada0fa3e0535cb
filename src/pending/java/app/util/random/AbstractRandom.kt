package app.util.random

import java.util.Random

/**
 * Abstract layer for RandomSource implementations which wrap a Random.
 *
 * <p>
 * Subclasses supply the wrapped [random].
 * </p>
 */
abstract class AbstractRandom : RandomSource() {

    /** Random instance. */
    abstract val random: Random

    /** Keeps the upper [bound] bits of a drawn int (bound is a bit count from 0 to 31). */
    override fun nextBoundedInt(bound: Int): Int =
        random.nextInt().ushr(1).shr(31 - bound)

    /**
     * Each call draws straight from the current random, with no extra state kept here.
     */
    override fun nextInt(): Int = random.nextInt()
}
