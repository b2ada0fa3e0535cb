package app.attachments2

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.activity.result.ActivityResultLauncher
import app.dao.AttachmentDao
import app.model.Attachment
import app.share.ImageUriResolver
import app.share.IntentUtils
import app.storage2.AppStorage
import app.ui2.TextJoiner
import app.toast.ToastHelper
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import androidx.core.content.res.ResourcesCompat
import java.io.File
import java.util.UUID

object AttachmentHelper {

    /** Creates a temporary file in the attachments directory that is deleted on exit. */
    private fun createTempFile(context: Context, extension: String): File {
        // The random UUID name keeps temp files created at the same time from colliding in the
        // shared attachments directory.
        val name = "${UUID.randomUUID()}.$extension"
        val file = File(AppStorage.getAttachmentsDir(context), name)
        // The file exists, empty, before any URI to it is handed out.
        file.createNewFile()
        // The file is removed only when the VM terminates normally. Until then it stays in the
        // attachments directory.
        file.deleteOnExit()
        return file
    }

    /** Creates a temp file and returns the content URI for it. */
    private fun getTempFileUri(context: Context, extension: String): Uri {
        val fileUri = Uri.fromFile(createTempFile(context, extension))
        // The caller passes this URI to other apps, so a content URI is returned in place of the
        // file URI.
        return ImageUriResolver.getContentUri(context, fileUri)
    }

    /**
     * Renders the first page of a PDF as a Bitmap.
     */
    fun renderPdfPreview(context: Context, uri: Uri): Bitmap? {
        // Returns null when the resolver yields no descriptor for the URI.
        val fd: ParcelFileDescriptor =
            context.contentResolver.openFileDescriptor(uri, "r") ?: return null

        // use closes the descriptor once rendering finishes. The returned bitmap does not depend
        // on it.
        return fd.use {
            val renderer = PdfRenderer(it)
            val page = renderer.openPage(0)

            // The bitmap takes the page's point size. For example, an A4 page of 595×842 at 4
            // bytes per pixel needs about 2 MB.
            val bitmap = Bitmap.createBitmap(
                page.width,
                page.height,
                Bitmap.Config.ARGB_8888
            )

            // With a null clip and a null transform, the whole page is drawn into the full bitmap.
            page.render(
                bitmap,
                null,
                null,
                PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
            )

            // A page must be closed before the renderer can open another page.
            page.close()
            renderer.close()

            bitmap
        }
    }

    /** Returns the "file" placeholder icon matching the current theme. */
    fun getPlaceholderIcon(context: Context): Drawable? {
        // The white icon is used in night mode so it stays visible on dark backgrounds.
        val resId = if (TextJoiner.isDarkMode(context))
            R.drawable.ic_file_placeholder_white
        else
            R.drawable.ic_file_placeholder_black

        return ResourcesCompat.getDrawable(context.resources, resId, null)
    }

    /** Opens the attachment's file with the appropriate viewer. */
    fun openAttachment(context: Context, attachment: Attachment) {
        val file = attachment.getFile(context)
        // A null file and a missing file lead to the same toast.
        if (file == null || !file.exists()) {
            ToastHelper.showToast(context, R.string.no_file_found)
            return
        }
        val uri = Uri.fromFile(file)
        IntentUtils.viewFile(context, uri)
    }

    /** Shows a dialog with view + delete options for an attachment. */
    fun showAttachmentMenu(
        context: Context,
        attachment: Attachment,
        attachmentsView: AttachmentsView,
        isViewModeOnly: Boolean
    ) {
        // In view mode only the title is offered, so the delete index 1 can never be clicked.
        val options: Array<CharSequence> = if (isViewModeOnly) {
            arrayOf(attachment.title)
        } else {
            // Order matters, because removeOnConfirm treats index 1 as delete.
            arrayOf<CharSequence>(attachment.title, context.getString(R.string.delete))
        }

        AlertDialog.Builder(context).setItems(
            options,
            DialogInterface.OnClickListener { dialogInterface, which ->
                removeOnConfirm(attachmentsView, attachment, dialogInterface, which)
            }
        ).show()
    }

    /**
     * Handles a click in the attachment menu.
     * Item index 1 (delete) marks the matching attachment of attachmentsView
     * and refreshes the view; every click dismisses the dialog.
     */
    private fun removeOnConfirm(
        attachmentsView: AttachmentsView,
        attachment: Attachment,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        // Index 0, the title, only dismisses the dialog.
        if (i == 1) {
            // The match is by fileName, not by identity. Only the first attachment with that name
            // is marked.
            attachmentsView.attachments
                .firstOrNull { it.fileName == attachment.fileName }
                ?.let {
                    attachmentsView.markAsDone(it)
                    attachmentsView.refresh()
                }
        }
        dialogInterface.dismiss()
    }

    /**
     * Registers the file at [uri] as a new attachment in the view if [result] is true,
     * using its display name as file name and title.
     * @param sourceType the attachment type of the record that owns this attachment
     */
    fun addCapturedAttachment(
        context: Context,
        result: Boolean,
        uri: Uri?,
        attachmentsView: AttachmentsView,
        sourceType: Attachment.AttachmentType
    ) {
        // A cancelled pick or a null URI adds nothing.
        if (result && uri != null) {
            val attachment = Attachment().apply {
                // A missing display name becomes an empty file name, and the title mirrors it.
                fileName = ImageUriResolver.getDisplayName(context, uri) ?: ""
                title    = fileName
                type     = sourceType
            }
            attachmentsView.attachments.add(attachment)
            attachmentsView.refresh()
        }
    }

    /**
     * Copies the file at [uri] into a new temp file and registers the copy
     * as an attachment in the view, titled with the original display name.
     * @param sourceType the attachment type of the record that owns this attachment
     */
    fun addAttachmentFromUri(
        context: Context,
        uri: Uri?,
        attachmentsView: AttachmentsView,
        sourceType: Attachment.AttachmentType
    ) {
        if (uri != null) {
            val path      = ImageUriResolver.getPath(context, uri)
            val fileName  = ImageUriResolver.getDisplayName(context, uri) ?: ""
            val extension = ImageUriResolver.getExtension(context, uri)

            val file = File(path)
            // copy into a new temp file in the attachments directory
            val copiedFile = createTempFile(context, extension)

            // The attachment is added only when the copy succeeds.
            if (AppStorage.copyFile(file, copiedFile)) {
                val attachment = Attachment().apply {
                    this.fileName = ImageUriResolver.getDisplayName(
                        context,
                        Uri.fromFile(copiedFile)
                    )!!
                    title = fileName
                    type  = sourceType
                }
                attachmentsView.attachments.add(attachment)
                attachmentsView.refresh()
            }
        }
    }

    /**
     * Fetches attachments from the database for a given source record.
     *
     * @param sourceType which table the attachments belong to
     * @param sourceId   the id of the owning record
     */
    fun loadAttachments(
        context: Context,
        sourceType: Attachment.AttachmentType,
        sourceId: Long
    ): List<Attachment> = AttachmentDao.queryAttachments(
        context,
        "sourceType = ? AND sourceId = ?",
        arrayOf(sourceType.id.toString(), sourceId.toString()),
        null
    )

    /**
     * Creates a temp PNG file and launches [launcher] with its URI.
     *
     * @return the URI of the temp file
     */
    fun launchCamera(context: Context, launcher: ActivityResultLauncher<Uri>): Uri {
        // The URI is returned so the caller can read the captured image once the launcher reports
        // back.
        val tempUri = getTempFileUri(context, "png")
        launcher.launch(tempUri)
        return tempUri
    }

    /** Launches the file picker launcher for all MIME types. */
    fun launchFilePicker(launcher: ActivityResultLauncher<String>) {
        launcher.launch("*/*")
    }

    /** Requests the camera permission via the given permission launcher. */
    fun launchCameraPermission(launcher: ActivityResultLauncher<String>) {
        launcher.launch(Manifest.permission.CAMERA)
    }
}
