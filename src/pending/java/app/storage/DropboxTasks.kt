package app.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import w6.e_2
import w6.f0_2

class DropboxTasks(private val dbxClient: n6.a_2)  {

    /**
     * The blocking client calls run on Dispatchers.IO, so callers may suspend from the main
     * thread. Exceptions propagate unwrapped.
     */
    suspend fun createFolder(path: String): e_2 = withContext(Dispatchers.IO) {
        dbxClient.a().c(path)
    }

    suspend fun listFolder(path: String): f0_2 = withContext(Dispatchers.IO) {
        dbxClient.a().m(path)
    }
}
