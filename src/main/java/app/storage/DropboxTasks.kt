/*
 * Runs two Dropbox folder calls, create and list, as suspend functions on the IO dispatcher.
 * Callers can await them from any coroutine without blocking the main thread.
 */
package app.storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.dropbox.core.v2.DbxClientV2
import com.dropbox.core.v2.files.CreateFolderResult
import com.dropbox.core.v2.files.ListFolderResult

class DropboxTasks(private val dbxClient: DbxClientV2)  {

    suspend fun createFolder(path: String): CreateFolderResult = withContext(Dispatchers.IO) {
        dbxClient.files().createFolderV2(path)
    }

    suspend fun listFolder(path: String): ListFolderResult = withContext(Dispatchers.IO) {
        dbxClient.files().listFolder(path)
    }
}
