package app.storage

import android.os.Looper
import android.util.Log

import app.cloud.CloudException
import app.cloud.CloudStorage

import g6.j_2
import g6.u_2
import g6.y_2

import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import w6.b2_2
import w6.i_2
import w6.j0_2
import w6.j1_2
import w6.m1_2
import w6.p0_2
import w6.z_2

class DropboxCloudStorage(private val dbxClient: n6.a_2) : CloudStorage {
    @Throws(CloudException::class)
    override fun exists(path: String): Boolean {
        // Thrown as a RuntimeException outside the try, so callers catching CloudException do not
        // catch it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("The methods of CloudStorage must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        // An empty path returns false without any request.
        return if (path.isEmpty()) false else try {
            dbxClient.a().e(path)
            true
        } catch (e: z_2) {
            if (e.g.c() && e.g.b().b()) {
                false
            } else {
                throw CloudException(e.message)
            }
        } catch (e: j_2) {
            if (e is i_2 && e.g.c()) {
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
        // Streams shorter than the chunk size go in a single request. A stream of exactly 8 MiB
        // takes the chunked path.
        if (length < CHUNKED_UPLOAD_CHUNK_SIZE) {
            try {
                val listener = dbxClient.a().p(path)
                // The write mode is set only when overwrite is true; otherwise it is left unset.
                if (overwrite) {
                    listener.d(b2_2.d)
                }
                listener.b(inputStream)
            } catch (e: j_2) {
                throw CloudException(e.message)
            } catch (e: IOException) {
                throw CloudException(e.message)
            }
        } else {
            // This allows at most 5 attempts in total (attempt 0 to 4), counting the first one.
            val maxRetryAttempts: Long = 5
            var errorException: j_2? = null
            try {
                var sessionId: String? = null
                var attempt: Long = 0
                var uploaded: Long? = 0L

                while (attempt < maxRetryAttempts) {
                    if (attempt > 0) {
                        Log.d("DropboxCloudStorage", "Retrying chunked upload (" + (attempt + 1) + " / " + maxRetryAttempts + " attempts)")
                    }
                    try {
                        inputStream.skip(uploaded!!)
                        if (sessionId == null) {
                            // The session is started only once. A retry after the session exists
                            // reuses its id and continues from uploaded.
                            sessionId = dbxClient.a().u().r(inputStream, CHUNKED_UPLOAD_CHUNK_SIZE, null).a()
                            uploaded = uploaded!! + CHUNKED_UPLOAD_CHUNK_SIZE
                        }
                        var cursor = j1_2(sessionId!!, uploaded!!)
                        // The last piece is always kept for the finishing call. For example, with
                        // 20 MiB: start 8, append 8 (uploaded 16), finish with the remaining 4.
                        // With exactly 8 MiB the finish sends 0 bytes.
                        while (length - uploaded!! > CHUNKED_UPLOAD_CHUNK_SIZE) {
                            dbxClient.a().r(cursor).r(inputStream, CHUNKED_UPLOAD_CHUNK_SIZE, null)
                            uploaded = uploaded!! + CHUNKED_UPLOAD_CHUNK_SIZE
                            cursor = j1_2(sessionId!!, uploaded!!)
                        }
                        val commitInfo = w6.a_2.a(path).b(b2_2.d).a()
                        val metaData = dbxClient.a().s(cursor, commitInfo).r(inputStream, length - uploaded!!, null)

                        // Cleared before break so that a success after earlier failures is not
                        // rethrown below.
                        errorException = null
                        break
                    } catch (e: y_2) {
                        errorException = e
                        // Sleeps for the number of milliseconds the exception gives, then retries.
                        pauseMillis(e.a())
                    } catch (e: u_2) {
                        // Retried immediately, without a pause.
                        errorException = e
                    } catch (e: m1_2) {
                        errorException = e
                        // The counter is replaced by a value read from the error, and the next
                        // cursor is built from it. Any other case is rethrown and not retried.
                        uploaded = if (e.g.e() && e.g.d().d()) {
                            e.g.d().b().a()
                        } else {
                            throw e
                        }
                    } catch (e: j_2) {
                        // any other error will not be retried
                        throw e
                    } catch (e: IOException) {
                        // any other error will not be retried
                        throw e
                    }
                    // Reached only after a retried failure; the success path leaves the loop
                    // through break.
                    attempt++
                }
                if (errorException != null) {
                    Log.d("DropboxCloudStorage", "Maxed out upload attempts to Dropbox. Most recent error: " + errorException.message)
                    throw errorException
                }
            } catch (e: Exception) {
                // Every failure above, including the rethrown ones and an interrupted sleep,
                // leaves as CloudException carrying only the message.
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
            dbxClient.a().a(pathSource, pathDestination)
        } catch (e: p0_2) {
            throw CloudException(e.message)
        } catch (e: j_2) {
            throw CloudException(e.message)
        }
    }

    @Throws(CloudException::class)
    override fun listFiles(folderPath: String): List<j0_2> {
        return try {
            val result = dbxClient.a().m(folderPath)
            result.a()
        } catch (e: j_2) {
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
                dbxClient.a().i(path)
                return true
            } catch (e: z_2) {
                if (e.g.c() && e.g.b().b()) {
                    return false
                } else {
                    throw CloudException(e.message)
                }
            } catch (e: j_2) {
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
            dbxClient.a().i(path)
        } catch (e: z_2) {
            // A z_2 that fails these checks is not rethrown; the method returns normally.
            if (e.g.c() && e.g.b().b()) {
                // path not found: create it as a folder
                try {
                    dbxClient.a().c(path)
                } catch (e1: j_2) {
                    throw CloudException(e.message)
                }
            }
        } catch (e: j_2) {
            throw CloudException(e.message)
        }
    }

    @Throws(CloudException::class)
    override fun download(path: String, localPath: String): OutputStream {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("The methods of CloudStorage must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        return try {
            // The stream is returned unclosed, so the caller owns it and must close it.
            val fos = FileOutputStream(localPath)
            val downloader = dbxClient.a().h(path)
            downloader.a(fos)
            fos
        } catch (e: j_2) {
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
        private fun pauseMillis(milliseconds: Long) {
            try {
                Thread.sleep(milliseconds)
            } catch (e: InterruptedException) {
                throw e
            }
        }
    }
}
