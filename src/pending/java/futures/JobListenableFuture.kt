/*
 * Wraps a SettableFuture and forwards every future method to it. The lambda given to job.f0 in
 * init copies the job's outcome into the wrapped future. A CancellationException cancels it, and
 * any other exception fails it. A null outcome instead requires that complete() has already set a
 * result.
 */
package futures

import androidx.work.impl.utils.futures.SettableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class JobListenableFuture<R>(
    private val job: fb.l1_2,
    private val underlying: SettableFuture<R> = SettableFuture.create()
) : n8.a_2<R> {
    init {
        job.f0 { exception ->
            if (exception == null) {
                // require throws IllegalArgumentException if the lambda receives null before
                // complete() has set the value.
                require(underlying.isDone)
            } else if (exception is CancellationException) {
                underlying.cancel(true)
            } else {
                // Stores the exception's cause when there is one, so for example a wrapper
                // exception around an IOException fails the future with the IOException.
                underlying.setException(exception.cause ?: exception)
            }
        }
    }

    fun complete(result: R) {
        underlying.set(result)
    }

    override fun a(listener: Runnable, executor: Executor) {
        underlying.a(listener, executor)
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return underlying.cancel(mayInterruptIfRunning)
    }

    override fun get(): R {
        return underlying.get()
    }

    override fun get(timeout: Long, unit: TimeUnit?): R {
        return underlying.get(timeout, unit)
    }

    override fun isCancelled(): Boolean {
        return underlying.isCancelled
    }

    override fun isDone(): Boolean {
        return underlying.isDone
    }
}
