/*
 * Records exception as suppressed on cause through Throwable.addSuppressed.
 */
package app.exceptions

import platform.PlatformHandler

class SuppressingThrowableHandler : PlatformHandler() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
