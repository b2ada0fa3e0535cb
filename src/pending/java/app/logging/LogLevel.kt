/*
 * Severity levels ordered by declaration, with NONE ranked above every real level.
 */
package app.logging

enum class LogLevel {
    DEBUG,
    INFO,
    ERROR,
    NONE
}
