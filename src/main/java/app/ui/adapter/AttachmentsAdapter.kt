/*
 * Shows a list of attachments in a RecyclerView. When readOnly is false, an extra "add" row
 * follows the last attachment. Positions below attachments.size use view type 0, bound by
 * FileViewHolder; the position just after them uses type 1, bound by AddViewHolder. Swipe and drag
 * callbacks from ItemMoveSwipeListener change the adapter's own list in place and send the
 * matching change notification. Clicks, long clicks and add taps go to the one optional
 * AttachmentActionListener.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import app.databinding.AttachmentRowBinding
import app.databinding.ViewAttachmentAddRowBinding
import app.attachments2.AttachmentHelper
import app.model.Attachment
import app.touch.ItemMoveSwipeListener
import java.util.Collections
import org.apache.commons.io.FilenameUtils

class AttachmentsAdapter(
    private val context: Context,
    private val readOnly: Boolean
) : RecyclerView.Adapter<AttachmentsAdapter.AttachmentViewHolder>(), ItemMoveSwipeListener {
    companion object

    /**
     * The adapter's own copy of the attachments, so list indices equal adapter positions for file
     * rows.
     */
    private val attachments: MutableList<Attachment> = mutableListOf()
    private var listener: AttachmentActionListener? = null

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        if (holder is FileViewHolder) {
            holder.bind(attachments[position])
        } else if (holder is AddViewHolder) {
            holder.bind()
        }
    }

    /**
     * Type 0 inflates a file row. Any other type inflates the add row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        return if (viewType == 0) {
            val binding = AttachmentRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            FileViewHolder(binding)
        } else {
            val binding = ViewAttachmentAddRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            AddViewHolder(binding)
        }
    }

    /**
     * Copies the elements, so later swipes and moves change only this list and not the caller's
     * list.
     */
    fun setAttachments(attachments: List<Attachment>) {
        this.attachments.clear()
        this.attachments.addAll(attachments)
        notifyDataSetChanged()
    }

    /**
     * The position must be below attachments.size. The add row has no list entry to remove.
     */
    override fun onItemSwiped(position: Int) {
        attachments.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Moves the item by swapping adjacent pairs, which shifts the items in between by one. For
     * example, in [A,B,C,D] a move from 1 to 3 gives A,C,B,D and then A,C,D,B. A move from 3 to 1
     * gives A,B,D,C and then A,D,B,C.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(attachments, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(attachments, i, i - 1)
            }
        }
        // One notifyItemMoved matches the single move, even though the list was changed by several
        // swaps.
        notifyItemMoved(fromPosition, toPosition)
    }

    fun setListener(listener: AttachmentActionListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        // For example, 3 attachments give 4 items when editable, the last one being the add row,
        // and 3 when read-only.
        return if (!readOnly) attachments.size + 1 else attachments.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only position == attachments.size reaches type 1, and only when the add row is counted.
        return if (position < attachments.size) 0 else 1
    }

    inner class FileViewHolder(private val binding: AttachmentRowBinding) : AttachmentViewHolder(binding) {
        fun bind(attachment: Attachment) {
            val file = attachment.findFile(context)
            // When findFile returns null, the image is cleared, but the click handlers below are
            // still attached.
            if (file != null) {
                // The MIME type comes from the file name's extension only. An extension with no
                // known mapping gives null, which falls through to the placeholder icon.
                val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(file.name))

                if (isImage(type)) {
                    Glide.with(context).load(file).into(binding.attachmentView)
                } else if (isPdf(type)) {
                    val uri = Uri.fromFile(file)
                    // The PDF preview is rendered synchronously while the row is bound. It may be
                    // null, and that null is passed to Glide as is.
                    val preview: Bitmap? = AttachmentHelper.renderPdfPreview(context, uri)
                    Glide.with(context).load(preview).into(binding.attachmentView)
                } else {
                    val drawable = AttachmentHelper.getPlaceholderIcon(context)
                    Glide.with(context).load(drawable).into(binding.attachmentView)
                }
            } else {
                // Clearing matters because holders are recycled. Otherwise a reused row could keep
                // showing the previous attachment's image.
                Glide.with(context).clear(binding.attachmentView)
            }

            binding.root.setOnClickListener { view ->
                listener?.onAttachmentClick(attachment, bindingAdapterPosition)
            }

            itemView.setOnLongClickListener { view ->
                listener?.onAttachmentLongClick(attachment, bindingAdapterPosition, view)
                // Returning true consumes the long press, so a normal click does not follow it.
                true
            }
        }

        private fun isImage(mimeType: String?): Boolean {
            return mimeType != null && mimeType.startsWith("image/")
        }

        private fun isPdf(mimeType: String?): Boolean {
            // The check uses a prefix rather than equality, so MIME types that begin with
            // application/pdf and carry extra text also count as PDF.
            return mimeType != null && mimeType.startsWith("application/pdf")
        }
    }

    /**
     * Binds the trailing add row, which only forwards taps to onAddClick.
     */
    inner class AddViewHolder(private val binding: ViewAttachmentAddRowBinding) : AttachmentViewHolder(binding) {
        fun bind() {
            binding.root.setOnClickListener { view ->
                listener?.onAddClick()
            }
        }
    }

    /**
     * A common base type lets the adapter hold both row kinds under one generic parameter.
     */
    abstract class AttachmentViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    interface AttachmentActionListener {
        fun onAddClick()
        fun onAttachmentClick(attachment: Attachment?, position: Int)
        fun onAttachmentLongClick(attachment: Attachment?, position: Int, view: View?)
    }
}
