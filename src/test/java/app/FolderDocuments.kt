package app

import android.Manifest
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsProvider
import org.robolectric.Robolectric
import java.io.File

/**
 * The system's folder picker as the tests answer it: [treeUri] stands for a chosen folder of this
 * machine, in which documents are created and written. Document ids are paths relative to [folder].
 */
class FolderDocuments : DocumentsProvider() {

    override fun onCreate() = true

    override fun queryRoots(projection: Array<out String>?): Cursor = MatrixCursor(arrayOf(DocumentsContract.Root.COLUMN_ROOT_ID))

    override fun queryDocument(documentId: String, projection: Array<out String>?): Cursor = throw UnsupportedOperationException()

    override fun queryChildDocuments(parentDocumentId: String, projection: Array<out String>?, sortOrder: String?): Cursor =
        throw UnsupportedOperationException()

    override fun isChildDocument(parentDocumentId: String, documentId: String) = documentId.startsWith(parentDocumentId)

    override fun createDocument(parentDocumentId: String, mimeType: String?, displayName: String): String {
        File(File(folder, parentDocumentId), displayName).createNewFile()
        return "$parentDocumentId/$displayName"
    }

    override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(folder, documentId), ParcelFileDescriptor.parseMode(mode))

    companion object {
        private const val AUTHORITY = "app.test.documents"
        lateinit var folder: File

        /** Serves [dir] (its subfolder "picked" is the chosen folder) for the test that calls it. */
        fun install(dir: File) {
            folder = dir
            File(dir, "picked").mkdirs()
            Robolectric.buildContentProvider(FolderDocuments::class.java).create(ProviderInfo().apply {
                authority = AUTHORITY; exported = true; grantUriPermissions = true
                readPermission = Manifest.permission.MANAGE_DOCUMENTS; writePermission = Manifest.permission.MANAGE_DOCUMENTS
            })
        }

        val treeUri: Uri get() = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "picked")

        fun files(): List<File> = File(folder, "picked").listFiles()!!.sortedBy { it.name }
    }
}
