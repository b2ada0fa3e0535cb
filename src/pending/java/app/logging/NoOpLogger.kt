package app.logging

/**
 * With NONE as the minimum, debug, info and error never pass the check, and write does nothing for
 * any call that does.
 */
class NoOpLogger : Logger(LogLevel.NONE) {
    override fun write(level: LogLevel, msg: String) {
        // No operation - silent logger
    }
}
