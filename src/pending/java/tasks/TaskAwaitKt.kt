package tasks

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until this [Task] is complete and returns its result or throws its exception.
 *
 * @param cancellation a function that is called when the waiting coroutine is cancelled.
 */
suspend fun <T> Task<T>.awaitTask(cancellation: () -> Unit = { }): T =
    suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { cancellation() }
        // An already completed task resumes the coroutine at once instead of registering
        // listeners.
        if (isComplete) {
            if (isSuccessful) {
                continuation.resume(result)
            } else if (isCanceled) {
                continuation.cancel()
            } else {
                continuation.resumeWithException(exception!!)
            }
        } else {
            // Otherwise the coroutine resumes from whichever listener fires first on completion.
            addOnSuccessListener { continuation.resume(it) }
            addOnFailureListener { continuation.resumeWithException(it) }
            addOnCanceledListener { continuation.cancel() }
        }
    }
