/*
 * A LinearLayout that lists a record's attachments in a RecyclerView and keeps edits in memory
 * until they are saved. setup must run before refresh or any click, because it creates the adapter
 * and its click listener. New attachments come through AttachmentHelper, which is handed this
 * view. Entries flagged by markAsDone are hidden by refresh and removed for good by
 * commitAttachments, which writes the rest under an owner id. On detach, entries of size zero or
 * less lose their files and their list entries.
 */
package ch.huber.storagemanager.activities.attachments

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import app.dao.AttachmentDao
import app.databinding.ViewAttachmentsBinding
import app.attachments.AttachmentsAddDialog
import app.attachments2.AttachmentHelper
import app.model.Attachment
import app.model.Attachment.AttachmentType
import app.ui.adapter.AttachmentsAdapter

class AttachmentsView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(context, attrs, defStyleAttr, defStyleRes) {
        // The two-argument inflate attaches the bound layout directly to this view as its
        // children.
        binding = ViewAttachmentsBinding.inflate(LayoutInflater.from(context), this)
    }

    interface AttachmentsListener {
        fun onAddClicked()
    }

    private lateinit var sourceType: AttachmentType
    private var listener: AttachmentsListener? = null
    /**
     * Stays null until setup runs; the long-click handler unwraps it with !!, so it needs setup
     * first.
     */
    private var readOnly: Boolean? = null
    private var emptyView: View? = null

    /**
     * Holds every attachment, including those flagged done. getAttachments returns this same list,
     * so callers see later changes.
     */
    internal val attachments = ArrayList<Attachment>()
    private lateinit var attachmentsAdapter: AttachmentsAdapter
    private var pendingUri: Uri? = null

    private val binding: ViewAttachmentsBinding

    /**
     * Deletes the stored file, if getFile returns one, and drops the in-memory entry; the database
     * row is left alone.
     */
    private fun deleteAttachment(attachment: Attachment) {
        val file = attachment.getFile(context)
        file?.delete()
        attachments -= attachment
    }

    private fun setupAdapter(readOnly: Boolean) {
        this.attachmentsAdapter = AttachmentsAdapter(context, readOnly)
        binding.list.itemAnimator = DefaultItemAnimator()
        binding.list.adapter = attachmentsAdapter
    }

    private fun updateVisibility() {
        // Only a read-only view with no attachments is hidden; an editable view stays visible when
        // empty. emptyView mirrors this view's visibility.
        this.visibility = if (readOnly == true && attachments.isEmpty()) GONE else VISIBLE
        this.emptyView?.visibility = visibility
    }

    fun clearAttachments() {
        this.attachments.clear()
        refresh()
    }

    fun deleteEmptyAttachments() {
        // Collecting the matches into a separate list first avoids removing from attachments while
        // iterating over it.
        val toDelete = attachments.filter { it.size <= 0L }
        for (attachment in toDelete) {
            deleteAttachment(attachment)
        }
    }

    fun setup(sourceType: AttachmentType, listener: AttachmentsListener?, readOnly: Boolean = false, emptyView: View? = null) {
        this.sourceType = sourceType
        this.listener = listener
        this.readOnly = readOnly
        this.emptyView = emptyView
        setupAdapter(readOnly)
        setAdapterListener()
    }

    /**
     * Works in two passes. First, each entry flagged done loses its file, its list entry and its
     * database row; iterating a filtered copy keeps this removal safe. Then each remaining entry
     * gets ownerId and is updated if its id is positive, otherwise inserted. Example: ids 5
     * (done), 7 and 0 mean 5 is deleted, 7 is updated and the id-0 entry is inserted.
     */
    fun commitAttachments(ownerId: Long) {
        for (attachment in attachments.filter { it.isDone }) {
            deleteAttachment(attachment)
            AttachmentDao.deleteAttachment(context, attachment)
        }
        for (attachment in attachments) {
            attachment.ownerId = ownerId
            if (attachment.id > 0L) {
                AttachmentDao.updateAttachment(context, attachment)
            } else {
                AttachmentDao.insertAttachment(context, attachment)
            }
        }
    }

    fun getAttachments(): List<Attachment> {
        return attachments
    }

    fun openCameraFromFragment(fragment: Fragment) {
        AttachmentsAddDialog.newInstance().show(fragment)
    }

    fun openCameraFromActivity(context: Context) {
        AttachmentsAddDialog.newInstance().show(context)
    }

    /**
     * Visibility is updated first. The adapter then gets a copy without the done entries, which
     * therefore vanish from the screen but stay in attachments until commit.
     */
    fun refresh() {
        updateVisibility()
        val list = attachments.filter { !it.isDone }.toList()
        attachmentsAdapter.setAttachments(list)
    }

    private fun setAdapterListener() {
        attachmentsAdapter.setListener(object : AttachmentsAdapter.AttachmentActionListener {
            override fun onAddClick() {
                listener?.onAddClicked()
            }
            override fun onAttachmentClick(attachment: Attachment?, position: Int) {
                AttachmentHelper.openAttachment(context, attachment!!)
            }
            override fun onAttachmentLongClick(attachment: Attachment?, position: Int, view: View?) {
                // Passes readOnly so the menu knows whether the view is read-only; the !! depends
                // on setup having run.
                AttachmentHelper.showAttachmentMenu(context, attachment!!, this@AttachmentsView, readOnly!!)
            }
        })
    }

    /**
     * The cleanup runs even if commitAttachments was never called, so files of size zero or less
     * are deleted on every detach.
     */
    override fun onDetachedFromWindow() {
        deleteEmptyAttachments()
        super.onDetachedFromWindow()
    }

    fun markAsDone(attachment: Attachment) {
        attachment.isDone = true
    }

    fun launchFilePicker(resultLauncher: ActivityResultLauncher<String>) {
        AttachmentHelper.launchFilePicker(resultLauncher)
    }

    fun launchCamera(resultLauncher: ActivityResultLauncher<Uri>) {
        // The returned Uri is kept and later passed on by addCapturedPhoto.
        pendingUri = AttachmentHelper.launchCamera(context, resultLauncher)
    }

    fun requestCameraPermission(resultLauncher: ActivityResultLauncher<String>) {
        AttachmentHelper.launchCameraPermission(resultLauncher)
    }
    fun addPickedFile(uri: Uri?) {
        AttachmentHelper.addAttachmentFromUri(context, uri, this, sourceType)
    }

    /**
     * Uses the Uri kept by launchCamera; if launchCamera was never called on this instance,
     * pendingUri is still null.
     */
    fun addCapturedPhoto(isCaptured: Boolean) {
        AttachmentHelper.addCapturedAttachment(context, isCaptured, pendingUri, this, sourceType)
    }
}
