/*
 * Converts a file-scheme Uri to a File, rejecting other schemes and null paths.
 */
package app.uri

import android.net.Uri
import java.io.File

fun Uri.toFile(): File {
    require(this.scheme == "file") { "Uri lacks 'file' scheme: $this" }
    return File(requireNotNull(this.path) { "Uri path is null: $this" })
}
