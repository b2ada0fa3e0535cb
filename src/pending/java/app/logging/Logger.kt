/*
 * Filters messages by severity before a subclass's write runs; every public logging call goes
 * through emit, which compares the level against minLevel.
 */
package app.logging

abstract class Logger(private var minLevel: LogLevel) {

    abstract fun write(level: LogLevel, msg: String)

    fun debug(msg: String) = emit(LogLevel.DEBUG, msg)
    fun info(msg: String) = emit(LogLevel.INFO, msg)
    fun error(msg: String) = emit(LogLevel.ERROR, msg)

    private fun emit(level: LogLevel, msg: String) {
        if (isLoggable(level)) {
            write(level, msg)
        }
    }

    private fun isLoggable(level: LogLevel): Boolean {
        // Uses enum order: with minLevel INFO, DEBUG is dropped and ERROR passes; NONE drops
        // everything.
        return minLevel <= level
    }

    fun isEnabled(lvl: LogLevel): Boolean = minLevel <= lvl
    fun getMinLevel(): LogLevel = minLevel
    fun logLazy(lvl: LogLevel, msg: () -> String) {
        if (isEnabled(lvl)) emit(lvl, msg())
    }
}
