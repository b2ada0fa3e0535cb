/*
 * Implements the CloudStorage operations on a Dropbox client and maps Dropbox and I/O errors to
 * the app's CloudStorageException, so callers see one error type. Every method except listFiles
 * first rejects calls from the main looper with a RuntimeException, because each one blocks on
 * network requests. Uploads below the chunk size go in one request. Larger uploads use an upload
 * session with retries, which resume from the offset the server reports. Lookups and deletes turn
 * "not found" into a false result instead of an error where the code checks for that case.
 */
package app.storage

import android.os.Looper
import android.util.Log

import app.cloud.CloudStorage
import ch.huber.storagemanager.cloudbackup.CloudStorageException as CloudException

import com.dropbox.core.DbxException
import com.dropbox.core.NetworkIOException
import com.dropbox.core.RetryException
import com.dropbox.core.v2.DbxClientV2
import com.dropbox.core.v2.files.CommitInfo
import com.dropbox.core.v2.files.DeleteErrorException
import com.dropbox.core.v2.files.GetMetadataErrorException
import com.dropbox.core.v2.files.Metadata
import com.dropbox.core.v2.files.RelocationErrorException
import com.dropbox.core.v2.files.UploadSessionCursor
import com.dropbox.core.v2.files.UploadSessionFinishErrorException
import com.dropbox.core.v2.files.WriteMode

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * The client is supplied by the caller, and this class holds no other state, so instances share
 * nothing but that client.
 */
class DropboxCloudStorage(private val dbxClient: DbxClientV2) : CloudStorage {
    @Throws(CloudException::class)
    override fun exists(path: String): Boolean {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("The methods of CloudStorage must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        // An empty path answers false without sending a request. A successful metadata lookup
        // means the file or folder exists, and a path-not-found lookup error means false. Any
        // other error becomes CloudException.
        return if (path.isEmpty()) false else try {
            dbxClient.files().getMetadata(path)
            true
        } catch (e: GetMetadataErrorException) {
            if (e.errorValue.isPath && e.errorValue.pathValue.isNotFound) {
                false
            } else {
                throw CloudException(e.message)
            }
        } catch (e: DbxException) {
            if (e is DeleteErrorException && e.errorValue.isPathLookup) {
                false
            } else {
                throw CloudException(e.message)
            }
        }
    }

    override fun upload(path: String, inputStream: InputStream, length: Long, overwrite: Boolean) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("The methods of CloudStorage must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        // The length argument, not the stream, picks the path. Anything shorter than 8 MiB goes in
        // one request, and a length of exactly 8 MiB or more takes the session path.
        if (length < CHUNKED_UPLOAD_CHUNK_SIZE) {
            try {
                val listener = dbxClient.files().uploadBuilder(path)
                if (overwrite) {
                    listener.withMode(WriteMode.OVERWRITE)
                }
                listener.uploadAndFinish(inputStream)
            } catch (e: DbxException) {
                throw CloudException(e.message)
            } catch (e: IOException) {
                throw CloudException(e.message)
            }
        } else {
            // There are up to five attempts in all. sessionId and uploaded live outside the loop,
            // so a retry reuses the session already started and resumes from the recorded offset
            // instead of starting over.
            val maxRetryAttempts: Long = 5
            var errorException: DbxException? = null
            try {
                var sessionId: String? = null
                var attempt: Long = 0
                var uploaded: Long? = 0L

                while (attempt < maxRetryAttempts) {
                    if (attempt > 0) {
                        Log.d("DropboxCloudStorage", "Retrying chunked upload (" + (attempt + 1) + " / " + maxRetryAttempts + " attempts)")
                    }
                    try {
                        // A retry starts again from the offset the session holds, whatever the failed
                        // attempt had already read; a file stream is set back to that position.
                        if (inputStream is FileInputStream) inputStream.channel.position(uploaded!!) else inputStream.skip(uploaded!!)
                        // The session is started only once. If the start call fails, sessionId
                        // stays null and the next attempt starts a new session. uploaded is raised
                        // only after the start has succeeded.
                        if (sessionId == null) {
                            sessionId = dbxClient.files().uploadSessionStart().uploadAndFinish(inputStream, CHUNKED_UPLOAD_CHUNK_SIZE, null).sessionId
                            uploaded = uploaded!! + CHUNKED_UPLOAD_CHUNK_SIZE
                        }
                        var cursor = UploadSessionCursor(sessionId!!, uploaded!!)
                        // Example with a length of 20 MiB: start sends the first 8 MiB (uploaded
                        // 8), the loop appends once because 12 > 8 (uploaded 16), and finish sends
                        // the last 4 MiB. With exactly 16 MiB no append runs, because 8 is not
                        // greater than 8, and finish sends 8 MiB. With exactly 8 MiB, finish sends
                        // zero bytes.
                        while (length - uploaded!! > CHUNKED_UPLOAD_CHUNK_SIZE) {
                            dbxClient.files().uploadSessionAppendV2(cursor).uploadAndFinish(inputStream, CHUNKED_UPLOAD_CHUNK_SIZE, null)
                            uploaded = uploaded!! + CHUNKED_UPLOAD_CHUNK_SIZE
                            cursor = UploadSessionCursor(sessionId!!, uploaded!!)
                        }
                        // The remaining length minus uploaded bytes, between 0 and 8 MiB, go with
                        // the commit call, which creates the file at path.
                        val commitInfo = CommitInfo.newBuilder(path).withMode(if (overwrite) WriteMode.OVERWRITE else WriteMode.ADD).build()
                        val metaData = dbxClient.files().uploadSessionFinish(cursor, commitInfo).uploadAndFinish(inputStream, length - uploaded!!, null)

                        // Clearing the error marks success, so the check after the loop does not
                        // throw.
                        errorException = null
                        break
                    } catch (e: RetryException) {
                        errorException = e
                        pauseMillis(e.backoffMillis)
                    } catch (e: NetworkIOException) {
                        errorException = e
                    } catch (e: UploadSessionFinishErrorException) {
                        errorException = e
                        // An incorrect-offset error carries the offset the server actually holds,
                        // and uploaded moves there so the next attempt resumes from it. Any other
                        // finish error is rethrown and, like every exception leaving the inner
                        // try, is wrapped by the outer catch.
                        uploaded = if (e.errorValue.isLookupFailed && e.errorValue.lookupFailedValue.isIncorrectOffset) {
                            e.errorValue.lookupFailedValue.incorrectOffsetValue.correctOffset
                        } else {
                            throw e
                        }
                    } catch (e: DbxException) {
                        // any other error will not be retried
                        throw e
                    } catch (e: IOException) {
                        // any other error will not be retried
                        throw e
                    }
                    // Only failed attempts reach this increment, because the success path leaves
                    // through break.
                    attempt++
                }
                // After five failures the most recent error is thrown here, and the outer catch
                // turns it into CloudException.
                if (errorException != null) {
                    Log.d("DropboxCloudStorage", "Maxed out upload attempts to Dropbox. Most recent error: " + errorException.message)
                    throw errorException
                }
            } catch (e: Exception) {
                // Every exception from the session path becomes CloudException carrying only the
                // message, so the original exception type is not passed on to callers.
                throw CloudException(e.message)
            }
        }
    }

    @Throws(CloudException::class)
    override fun move(pathSource: String, pathDestination: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("The methods of CloudStorage must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        try {
            // Relocation errors and all other Dropbox errors are reported the same way, as
            // CloudException with the message.
            dbxClient.files().moveV2(pathSource, pathDestination)
        } catch (e: RelocationErrorException) {
            throw CloudException(e.message)
        } catch (e: DbxException) {
            throw CloudException(e.message)
        }
    }

    @Throws(CloudException::class)
    override fun listFiles(folderPath: String): List<Metadata> {
        return try {
            // The loop follows the cursor until hasMore is false, so the list holds every entry of
            // the folder in page order. An empty folder gives an empty list.
            var result = dbxClient.files().listFolder(folderPath)
            val entries = ArrayList<Metadata>(result.entries)
            while (result.hasMore) {
                result = dbxClient.files().listFolderContinue(result.cursor)
                entries.addAll(result.entries)
            }
            entries
        } catch (e: DbxException) {
            throw CloudException(e.message)
        }
    }

    @Throws(CloudException::class)
    override fun delete(path: String): Boolean {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("The methods of CloudStorage must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        // An empty path sends no request and reports true.
        if (path.isNotEmpty()) {
            try {
                dbxClient.files().deleteV2(path)
                return true
            } catch (e: GetMetadataErrorException) {
                if (e.errorValue.isPath && e.errorValue.pathValue.isNotFound) {
                    return false
                } else {
                    throw CloudException(e.message)
                }
            } catch (e: DeleteErrorException) {
                // A delete whose path lookup finds nothing returns false instead of failing. Other
                // delete errors become CloudException.
                if (e.errorValue.isPathLookup && e.errorValue.pathLookupValue.isNotFound) {
                    return false
                } else {
                    throw CloudException(e.message)
                }
            } catch (e: DbxException) {
                throw CloudException(e.message)
            }
        }
        return true
    }

    @Throws(CloudException::class)
    override fun deleteIfExists(path: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("The methods of CloudStorage must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        try {
            // The metadata lookup runs first, so a missing path fails there with
            // GetMetadataErrorException before any delete request is sent.
            dbxClient.files().getMetadata(path)
            dbxClient.files().deleteV2(path)
        } catch (e: GetMetadataErrorException) {
            // A path that is not found has nothing to delete; other lookup errors are not
            // rethrown either, and the method returns normally.
        } catch (e: DbxException) {
            throw CloudException(e.message)
        }
    }

    @Throws(CloudException::class)
    override fun download(path: String, localPath: String): OutputStream {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("The methods of CloudStorage must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        return try {
            // The local file is created or truncated before the download starts. If the download
            // throws, the stream is closed and the error passes to the catches below. On success
            // the stream is returned still open, and closing it falls to the caller.
            val fos = FileOutputStream(localPath)
            val downloader = dbxClient.files().downloadBuilder(path)
            try {
                downloader.download(fos)
            } catch (e: Exception) {
                fos.close()
                throw e
            }
            fos
        } catch (e: DbxException) {
            throw CloudException(e.message)
        } catch (e: FileNotFoundException) {
            throw CloudException(e.message)
        } catch (e: IOException) {
            throw CloudException(e.message)
        }
    }

    companion object {
        // Maximum size for upload without chunking
        private const val CHUNKED_UPLOAD_CHUNK_SIZE = 8L shl 20 // 8MiB
        /**
         * Blocks the calling thread for the backoff. An interrupt is rethrown and, inside upload,
         * is wrapped into CloudException by the outer catch.
         */
        private fun pauseMillis(milliseconds: Long) {
            try {
                Thread.sleep(milliseconds)
            } catch (e: InterruptedException) {
                throw e
            }
        }
    }
}
