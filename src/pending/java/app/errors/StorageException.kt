/*
 * An exception that carries only a message string and has no cause.
 */
package app.errors

class StorageException(msg: String) : Exception(msg)
