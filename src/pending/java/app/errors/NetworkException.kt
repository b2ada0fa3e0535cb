/*
 * An exception that carries only a message string and has no cause.
 */
package app.errors

class NetworkException(msg: String) : Exception(msg)
