/*
 * Keeps one timestamp in step with the text of the date field and the optional time field: every
 * write to timestamp, whether through set or any delegating alias, re-renders both fields. The
 * pickers open at the stored moment, or now when none is set, and write the picked date or time
 * back into it. init makes the fields unfocusable, so they can't be typed into and a click opens
 * the picker instead.
 */
package pickers

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.widget.EditText
import app.format.DateFormatter
import java.util.Calendar

/**
 * Lets a date field (and an optional time field) pick a moment with the platform pickers. The
 * moment is in milliseconds; 0 means none and leaves the fields empty.
 */
class DateTimePicker @JvmOverloads constructor(
    private val context: Context?,
    private val editText: EditText,
    private val timeEditText: EditText?,
    initial: Long = System.currentTimeMillis()
) {
    var timestamp: Long = initial
        set(value) {
            field = value
            show()
        }

    var value: Long by ::timestamp
    var date: Long by ::timestamp
    var millis: Long by ::timestamp
    var timeMillis: Long by ::timestamp
    var timeInMillis: Long by ::timestamp
    var selectedMillis: Long by ::timestamp

    init {
        editText.isFocusable = false
        editText.setOnClickListener { pickDate() }
        timeEditText?.isFocusable = false
        timeEditText?.setOnClickListener { pickTime() }
        show()
    }

    fun set(millis: Long) {
        timestamp = millis
    }

    private fun calendar(): Calendar = Calendar.getInstance().apply {
        // With no moment set, the pickers start from the current time, so picking only a date
        // keeps the current time of day.
        if (timestamp > 0) timeInMillis = timestamp
    }

    private fun pickDate() {
        val c = calendar()
        DatePickerDialog(editText.context, { _, year, month, day ->
            c.set(year, month, day)
            timestamp = c.timeInMillis
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun pickTime() {
        val c = calendar()
        TimePickerDialog(editText.context, { _, hour, minute ->
            c.set(Calendar.HOUR_OF_DAY, hour)
            c.set(Calendar.MINUTE, minute)
            timestamp = c.timeInMillis
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show()
    }

    private fun show() {
        // Negative values also leave both fields empty.
        if (timestamp <= 0) {
            editText.setText("")
            timeEditText?.setText("")
        } else {
            editText.setText(DateFormatter.formatDate(timestamp))
            timeEditText?.setText(DateFormatter.format(timestamp, "HH:mm"))
        }
    }
}
