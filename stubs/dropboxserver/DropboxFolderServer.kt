/*
 * STAND-IN: the Dropbox server, which cannot be reached from here. A small working replacement of
 * the server side for the calls this app makes (get metadata, create folder, delete, copy, move,
 * list folder, upload in one piece and in sessions, download, thumbnail, token refresh), keeping
 * the files in a folder of this machine. The served Dropbox SDK reaches it through its own request
 * path: the HTTP requestor of its request config (see [DropboxServer]).
 */
package dropboxserver

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.preference.PreferenceManager
import com.dropbox.core.http.HttpRequestor
import com.dropbox.core.http.StandardHttpRequestor
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.net.URI
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Chooses where the Dropbox calls go, by the setting "dropbox_server_folder". */
object DropboxServer {
    const val SETTING = "dropbox_server_folder"

    /** The folder the setting names (by default "dropbox" in the app's files), or Dropbox itself when it is set empty. */
    @JvmStatic
    fun requestor(context: Context): HttpRequestor {
        val folder = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(SETTING, File(context.filesDir, "dropbox").path)!!
        return if (folder.isEmpty()) StandardHttpRequestor.INSTANCE else DropboxFolderServer(File(folder))
    }
}

/** Answers the Dropbox API v2 requests of the SDK from the files under [root]. */
class DropboxFolderServer(private val root: File) : HttpRequestor() {

    private class Failure(val status: Int, val error: JsonObject, val summary: String) : Exception(summary)

    private class Reply(val body: ByteArray, val result: JsonElement? = null)

    init {
        root.mkdirs()
    }

    override fun doGet(url: String, headers: Iterable<Header>): Response = answer(url, headers, ByteArray(0))

    override fun startPost(url: String, headers: Iterable<Header>): Uploader = object : Uploader() {
        private val body = ByteArrayOutputStream()
        override fun getBody(): OutputStream = body
        override fun close() {}
        override fun abort() {}
        override fun finish(): Response = answer(url, headers, body.toByteArray())
    }

    override fun startPut(url: String, headers: Iterable<Header>): Uploader = startPost(url, headers)

    private fun answer(url: String, headers: Iterable<Header>, body: ByteArray): Response {
        val route = URI(url).path
        val header = headers.associate { it.key.lowercase() to it.value }
        return try {
            if (route == "/oauth2/token") return json(200, refresh(String(body)))
            // Any non-blank bearer token is accepted here. Dropbox checks the token and answers
            // 401 for one it did not issue or one that has expired.
            if (header["authorization"]?.removePrefix("Bearer ").isNullOrBlank()) {
                throw Failure(401, tag("invalid_access_token"), "invalid_access_token/")
            }
            val arg = JsonParser.parseString(header["dropbox-api-arg"] ?: String(body).ifEmpty { "null" })
            val reply = call(route.removePrefix("/2/files/"), arg, body)
            if (reply.result == null) json(200, JsonParser.parseString(String(reply.body)))
            else Response(200, ByteArrayInputStream(reply.body), mapOf("dropbox-api-result" to listOf(reply.result.toString())))
        } catch (failure: Failure) {
            json(failure.status, JsonObject().apply { addProperty("error_summary", failure.summary); add("error", failure.error) })
        }
    }

    private fun call(route: String, arg: JsonElement, body: ByteArray): Reply = when (route) {
        "get_metadata" -> Reply(bytes(metadata(existing(arg, "path", "path"))))
        "create_folder_v2" -> {
            val folder = file(arg.string("path"))
            if (folder.exists()) throw Failure(409, tag("path", tag("conflict", tag("folder"))), "path/conflict/folder/")
            folder.mkdirs()
            Reply(bytes(result(folder)))
        }
        "delete_v2" -> {
            val file = existing(arg, "path", "path_lookup")
            val result = result(file)
            file.deleteRecursively()
            Reply(bytes(result))
        }
        "copy_v2", "move_v2" -> {
            val from = existing(arg, "from_path", "from_lookup")
            val to = file(arg.string("to_path"))
            if (to.exists()) throw Failure(409, tag("to", tag("conflict", tag("file"))), "to/conflict/file/")
            to.parentFile!!.mkdirs()
            from.copyRecursively(to)
            if (route == "move_v2") from.deleteRecursively()
            Reply(bytes(result(to)))
        }
        "list_folder" -> {
            val folder = existing(arg, "path", "path")
            val entries = folder.listFiles()!!.sortedBy { it.name.lowercase() }.map { metadata(it) }
            Reply(bytes(JsonObject().apply {
                add("entries", com.google.gson.JsonArray().apply { entries.forEach { add(it) } })
                // All entries come in one reply, with has_more false and a random cursor that no
                // route here continues. Dropbox may split a large folder across
                // list_folder/continue calls.
                addProperty("cursor", UUID.randomUUID().toString()); addProperty("has_more", false)
            }))
        }
        "upload" -> Reply(bytes(metadata(write(arg.asJsonObject, body))))
        "upload_session/start" -> UUID.randomUUID().toString().let { id ->
            sessions[id] = ByteArrayOutputStream().apply { write(body) }
            Reply(bytes(JsonObject().apply { addProperty("session_id", id) }))
        }
        "upload_session/append_v2" -> {
            session(arg.asJsonObject["cursor"].asJsonObject, lookupFailed = false).write(body)
            Reply(bytes(JsonNull.INSTANCE))
        }
        "upload_session/finish" -> {
            val cursor = arg.asJsonObject["cursor"].asJsonObject
            val data = session(cursor, lookupFailed = true).apply { write(body) }.toByteArray()
            sessions.remove(cursor.string("session_id"))
            Reply(bytes(metadata(write(arg.asJsonObject["commit"].asJsonObject, data))))
        }
        "download" -> existing(arg, "path", "path").let { Reply(it.readBytes(), metadata(it)) }
        "get_thumbnail", "get_thumbnail_v2" -> existing(arg, "path", "path").let { Reply(thumbnail(it, arg.string("size")), metadata(it)) }
        else -> throw Failure(400, tag("unknown_route"), "unknown route $route")
    }

    /** Every refresh gives a new access token of four hours for a refresh token of the sign-in. */
    private fun refresh(form: String): JsonObject {
        val params = form.split('&').associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        // Any non-blank refresh token is accepted here, while Dropbox answers invalid_grant for a
        // token it did not issue or has revoked.
        if (params["refresh_token"].isNullOrBlank()) throw Failure(400, tag("invalid_grant"), "invalid_grant")
        return JsonObject().apply {
            addProperty("access_token", UUID.randomUUID().toString())
            addProperty("token_type", "bearer")
            addProperty("expires_in", 4 * 3600)
        }
    }

    /** The file of a Dropbox path; like Dropbox, the names are matched ignoring case. */
    private fun file(path: String): File = path.split('/').filter { it.isNotEmpty() }.fold(root) { folder, name ->
        folder.listFiles()?.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: File(folder, name)
    }

    private fun existing(arg: JsonElement, field: String, errorTag: String): File {
        val file = file(arg.string(field))
        if (!file.exists()) throw Failure(409, tag(errorTag, tag("not_found")), "$errorTag/not_found/")
        return file
    }

    /** Writes an upload; the mode "add" refuses a file that is there already. */
    private fun write(commit: JsonObject, data: ByteArray): File {
        val file = file(commit.string("path"))
        // Only the mode is read. An autorename flag in the commit is ignored, so where Dropbox
        // would rename an upload that has autorename set, this stub refuses it as a conflict.
        val mode = commit["mode"]?.let { if (it.isJsonObject) it.string(".tag") else it.asString } ?: "add"
        if (file.exists() && mode == "add") {
            throw Failure(409, tag("path").apply { add("reason", tag("conflict", tag("file"))); addProperty("upload_session_id", "") }, "path/conflict/file/")
        }
        file.parentFile!!.mkdirs()
        file.writeBytes(data)
        return file
    }

    private fun session(cursor: JsonObject, lookupFailed: Boolean): ByteArrayOutputStream {
        val session = sessions[cursor.string("session_id")]
            ?: throw Failure(409, tag("not_found").wrap(lookupFailed), "not_found/")
        if (cursor["offset"].asLong != session.size().toLong()) {
            val error = tag("incorrect_offset").apply { addProperty("correct_offset", session.size()) }
            throw Failure(409, error.wrap(lookupFailed), "incorrect_offset/")
        }
        return session
    }

    private fun JsonObject.wrap(lookupFailed: Boolean) = if (lookupFailed) tag("lookup_failed", this) else this

    /** The picture scaled to fit the size asked for ("w1024h768"), as JPEG. */
    private fun thumbnail(file: File, size: String): ByteArray {
        val (width, height) = Regex("w(\\d+)h(\\d+)").find(size)!!.destructured
        val picture = BitmapFactory.decodeFile(file.path) ?: throw Failure(409, tag("unsupported_image"), "unsupported_image/")
        val scale = minOf(width.toFloat() / picture.width, height.toFloat() / picture.height, 1f)
        val scaled = Bitmap.createScaledBitmap(picture, (picture.width * scale).toInt().coerceAtLeast(1), (picture.height * scale).toInt().coerceAtLeast(1), true)
        return ByteArrayOutputStream().also { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    private fun result(file: File) = JsonObject().apply { add("metadata", metadata(file)) }

    private fun metadata(file: File): JsonObject = JsonObject().apply {
        val path = "/" + file.relativeTo(root).invariantSeparatorsPath
        addProperty(".tag", if (file.isDirectory) "folder" else "file")
        addProperty("name", file.name)
        // The id comes from the lower-case path, so a moved or renamed file gets a new id, while a
        // Dropbox id stays with its file across moves.
        addProperty("id", "id:" + path.lowercase().hashCode().toUInt().toString(16))
        addProperty("path_lower", path.lowercase())
        addProperty("path_display", path)
        if (file.isFile) {
            val time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(file.lastModified()))
            // Both times come from the file's modification time. A client_modified sent in the
            // commit is not kept, while Dropbox reports the one the upload gave.
            addProperty("client_modified", time)
            addProperty("server_modified", time)
            addProperty("rev", "%016x".format(file.lastModified()))
            addProperty("size", file.length())
        }
    }

    private fun json(status: Int, body: JsonElement) = Response(status, ByteArrayInputStream(bytes(body)), emptyMap<String, List<String>>())

    private fun bytes(json: JsonElement) = json.toString().toByteArray()

    private fun JsonElement.string(field: String): String = asJsonObject[field].asString

    private fun tag(name: String, value: JsonObject? = null) = JsonObject().apply {
        addProperty(".tag", name)
        if (value != null) add(name, value)
    }

    companion object {
        /** The upload sessions begun and not yet finished, by id. */
        private val sessions = ConcurrentHashMap<String, ByteArrayOutputStream>()
    }
}
