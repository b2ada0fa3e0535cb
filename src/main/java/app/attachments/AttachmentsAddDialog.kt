/*
 * Shows a bottom sheet with two buttons, and each click reports to a Callback and then dismisses
 * the dialog. onAttach takes the Callback from the host activity, or else from the parent
 * fragment, and throws if neither implements it, so every click has a receiver. The view binding
 * is held only between onCreateView and onDestroyView. The two show overloads attach the sheet to
 * an activity's fragment manager or to a fragment's child fragment manager, both under the same
 * tag.
 */
package app.attachments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.databinding.AddAttachmentDialogBinding

/**
 * Instances come from newInstance().
 */
class AttachmentsAddDialog : BottomSheetDialogFragment() {
    private lateinit var callback: Callback
    private var _binding: AddAttachmentDialogBinding? = null

    /**
     * Non-null access to _binding, which throws a NullPointerException if read before onCreateView
     * or after onDestroyView.
     */
    private val binding: AddAttachmentDialogBinding
        get() = _binding!!

    interface Callback {
        fun onPrimaryAction()
        fun onSecondaryAction()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddAttachmentDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    private fun setupListeners() {
        // The camera button maps to onPrimaryAction and the choose button maps to
        // onSecondaryAction.
        binding.camera.setOnClickListener(handleConfirmClick)
        binding.choose.setOnClickListener(handleCancelClick)
    }

    private val handleConfirmClick = View.OnClickListener {
        callback.onPrimaryAction()
        dialog?.dismiss()
    }

    private val handleCancelClick = View.OnClickListener {
        callback.onSecondaryAction()
        dialog?.dismiss()
    }

    fun show(context: Context) {
        // Only an AppCompatActivity has the supportFragmentManager used here, so any other Context
        // raises an IllegalArgumentException.
        if (context !is AppCompatActivity) throw IllegalArgumentException("Expecting the argument to be an instance of AppCompatActivity")
        show(context.supportFragmentManager, "AttachmentsAddDialog")
    }

    fun show(fragment: Fragment) {
        show(fragment.childFragmentManager, "AttachmentsAddDialog")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity or the parent fragment receives the callbacks
        if (context is Callback) {
            callback = context
        } else {
            (parentFragment as? Callback)?.let {
                callback = it
            } ?: throw RuntimeException("$context must implement Callback")
        }
    }

    companion object {
        fun newInstance(): AttachmentsAddDialog {
            return AttachmentsAddDialog()
        }
    }
}
