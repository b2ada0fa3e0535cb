package app.util.random

import java.util.Random

/** Random source backed by a separate [Random] for each thread. */
class ThreadLocalRandom : AbstractRandom() {

    /**
     * Each thread gets its own Random on first access, so threads never share one instance.
     */
    private val implStorage = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override val random: Random
        get() = implStorage.get()

}
