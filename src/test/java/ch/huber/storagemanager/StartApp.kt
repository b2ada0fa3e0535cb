package ch.huber.storagemanager

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app under Robolectric: `mvn -B -ntp test -Dtest=StartApp`. The Application comes from
 * the manifest; the launcher activity (the start screen) is opened, its visible texts (section
 * titles, indented entries) and the dialogs it opens are printed and a screenshot is saved as
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name} started")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (launch == null) {
            println("The manifest names no launcher activity yet.")
        } else {
            val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch)
                .setup().get()
            println("Launcher activity: ${activity.javaClass.name}, title: ${activity.title}")
            val root = activity.window.decorView
            val texts = mutableListOf<Pair<Int, String>>()
            collectTexts(root, 0, texts)
            val top = texts.minOf { it.first }
            texts.forEach { (depth, text) -> println("  " + "  ".repeat(depth - top) + text) }
            for (dialog in ShadowDialog.getShownDialogs()) {
                val lines = mutableListOf<Pair<Int, String>>().also { collectTexts(dialog.window!!.decorView, 0, it) }
                println("Dialog: ${lines.first().second}")
            }
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(android.graphics.Canvas(bitmap))
            val file = File("target/screenshot.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        }
        stopKoin()
    }

    /** The visible texts under [view], each with its depth in the view tree. */
    private fun collectTexts(view: View, depth: Int, texts: MutableList<Pair<Int, String>>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts += depth to view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), depth + 1, texts)
    }
}
