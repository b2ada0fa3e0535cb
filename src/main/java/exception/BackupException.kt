package exception

/** A backup that could not be made; the local backup job reports its message. */
class BackupException(message: String?) : Exception(message)
