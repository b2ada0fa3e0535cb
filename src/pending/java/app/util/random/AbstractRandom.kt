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

    override fun nextBoundedInt(bound: Int): Int =
        RandomUtils.mod(random.nextInt(), bound)

    /**
     * Each call draws straight from the current random, with no extra state kept here.
     */
    override fun nextInt(): Int = random.nextInt()
}
