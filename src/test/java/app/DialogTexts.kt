package app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog

/** Every text the dialogs shown after the first [shownBefore] ones show, title and message alike. */
fun dialogTexts(shownBefore: Int = 0): String =
    ShadowDialog.getShownDialogs().drop(shownBefore).flatMap { texts(it.window!!.decorView) }.joinToString("\n")

private fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
