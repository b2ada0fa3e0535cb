package app.cloud

import com.dropbox.core.v2.files.Metadata
import java.io.InputStream
import java.io.OutputStream

/**
 * The files of a cloud backup service, addressed by path ("" is the root). Failures come as
 * CloudStorageException; the calls block, so they must not run on the main thread.
 */
interface CloudStorage {
    fun exists(path: String): Boolean

    fun upload(path: String, inputStream: InputStream, length: Long, overwrite: Boolean)

    fun move(pathSource: String, pathDestination: String)

    fun listFiles(folderPath: String): List<Metadata>

    fun delete(path: String): Boolean

    fun deleteIfExists(path: String)

    /** Writes the file into localPath and returns the still open stream. */
    fun download(path: String, localPath: String): OutputStream
}
