/*
 * STAND-IN for LovelyDialog (com.yarolegovich:lovely-dialog), which no registry here serves: the
 * dialogs and members this app calls, written from its callers over the platform's AlertDialog. A
 * dialog has a coloured title bar with an icon, a message and its own content.
 */
package com.yarolegovich.lovelydialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

/**
 * Builds each dialog as a platform AlertDialog: show() makes a title bar from the colour, icon and
 * title set beforehand, lets the subclass's build add a message, items or an inflated layout,
 * shows the dialog and then calls onShown. The setters return the same object cast to D, so calls
 * can be chained. The standard dialog attaches its button handlers in onShown, after showing, so
 * each click runs the caller's listener and then dismisses the dialog. A colour or icon id of 0
 * leaves that part of the title bar out.
 */
@Suppress("UNCHECKED_CAST")
abstract class AbstractLovelyDialog<D : AbstractLovelyDialog<D>>(context: Context?) {
    protected val context: Context = requireNotNull(context)
    private var topColorRes = 0
    private var iconRes = 0
    private var title: CharSequence? = null
    protected var message: CharSequence? = null
    private var dialog: Dialog? = null

    fun setTopColorRes(colorRes: Int): D = apply { topColorRes = colorRes } as D
    fun setIcon(iconRes: Int): D = apply { this.iconRes = iconRes } as D
    fun setTitle(resId: Int): D = setTitle(context.getString(resId))
    fun setTitle(title: CharSequence?): D = apply { this.title = title } as D
    fun setMessage(resId: Int): D = setMessage(context.getString(resId))
    fun setMessage(message: CharSequence?): D = apply { this.message = message } as D

    /** Adds the dialog's own content and buttons. */
    protected abstract fun build(builder: AlertDialog.Builder)

    protected open fun onShown(dialog: AlertDialog) {}

    fun show(): Dialog {
        val builder = AlertDialog.Builder(context).setCustomTitle(titleBar())
        build(builder)
        val shown = builder.show()
        dialog = shown
        onShown(shown)
        return shown
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    private fun titleBar(): View {
        val density = context.resources.displayMetrics.density
        val pad = (16 * density).toInt()
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, pad, pad, pad)
            if (topColorRes != 0) setBackgroundColor(ContextCompat.getColor(context, topColorRes))
            if (iconRes != 0) addView(ImageView(context).apply { setImageResource(iconRes) },
                LinearLayout.LayoutParams((32 * density).toInt(), (32 * density).toInt()))
            addView(TextView(context).apply {
                text = title
                textSize = 20f
                if (topColorRes != 0) setTextColor(Color.WHITE)
                setPadding(if (iconRes != 0) pad else 0, 0, 0, 0)
            })
        }
    }
}

/** Message with a positive and a negative button; a button runs its listener and closes the dialog. */
class LovelyStandardDialog(context: Context?) : AbstractLovelyDialog<LovelyStandardDialog>(context) {
    private var buttonsColorRes = 0
    private var positive: Pair<Int, View.OnClickListener?>? = null
    private var negative: Pair<Int, View.OnClickListener?>? = null

    fun setButtonsColorRes(colorRes: Int) = apply { buttonsColorRes = colorRes }
    fun setPositiveButton(textRes: Int, listener: View.OnClickListener?) = apply { positive = textRes to listener }
    fun setNegativeButton(textRes: Int, listener: View.OnClickListener?) = apply { negative = textRes to listener }

    override fun build(builder: AlertDialog.Builder) {
        builder.setMessage(message)
        positive?.let { builder.setPositiveButton(it.first, null) }
        negative?.let { builder.setNegativeButton(it.first, null) }
    }

    override fun onShown(dialog: AlertDialog) {
        for ((which, button) in listOf(AlertDialog.BUTTON_POSITIVE to positive, AlertDialog.BUTTON_NEGATIVE to negative)) {
            val view = dialog.getButton(which) ?: continue
            if (buttonsColorRes != 0) view.setTextColor(ContextCompat.getColor(context, buttonsColorRes))
            view.setOnClickListener {
                button?.second?.onClick(it)
                dialog.dismiss()
            }
        }
    }
}

/** A list of choices; a tap reports the position and item and closes the dialog. */
class LovelyChoiceDialog(context: Context?) : AbstractLovelyDialog<LovelyChoiceDialog>(context) {
    fun interface OnItemSelectedListener<T> {
        fun onItemSelected(position: Int, item: T)
    }

    private var items: List<Any?> = emptyList()
    private var listener: OnItemSelectedListener<Any?>? = null

    @Suppress("UNCHECKED_CAST")
    fun <T> setItems(items: List<T>, listener: OnItemSelectedListener<T>) = apply {
        this.items = items
        this.listener = listener as OnItemSelectedListener<Any?>
    }

    override fun build(builder: AlertDialog.Builder) {
        builder.setItems(items.map { it.toString() }.toTypedArray()) { _, which -> listener?.onItemSelected(which, items[which]) }
    }
}

/** A dialog around a layout of the caller's, which the caller sets up in configureView. */
class LovelyCustomDialog(context: Context?) : AbstractLovelyDialog<LovelyCustomDialog>(context) {
    fun interface ViewConfigurator {
        fun configureView(view: View)
    }

    private var layoutRes = 0
    private var configurator: ViewConfigurator? = null

    fun setView(layoutRes: Int) = apply { this.layoutRes = layoutRes }
    fun configureView(configurator: ViewConfigurator) = apply { this.configurator = configurator }

    override fun build(builder: AlertDialog.Builder) {
        val view = LayoutInflater.from(context).inflate(layoutRes, null)
        if (!message.isNullOrEmpty()) builder.setMessage(message)
        builder.setView(view)
        configurator?.configureView(view)
    }
}
