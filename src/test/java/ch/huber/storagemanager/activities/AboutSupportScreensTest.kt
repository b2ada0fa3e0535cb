/*
 * Opens the about and support screens under Robolectric and checks what they show and which
 * intents their buttons send. Started screens are read from the shadow activity's queue, and each
 * nextStartedActivity call removes the intent that the click just before it produced. The two
 * checks in the support test therefore depend on this click-then-read order.
 */
package ch.huber.storagemanager.activities

import android.content.Intent
import android.widget.TextView
import app.AppTest
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.support.SupportActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AboutSupportScreensTest : AppTest() {

    @Test
    fun aboutShowsVersionAndYear() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("Version 10.6", activity.findViewById<TextView>(R.id.activity_about_version).text.toString())
        val year = Calendar.getInstance().get(Calendar.YEAR).toString()
        assertEquals(true, activity.findViewById<TextView>(R.id.activity_about_copyright).text.contains(year))
    }

    @Test
    fun supportOpensTheVideoChannelAndComposesAMail() {
        val activity = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.youtube_channel_btn).performClick()
        val video = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, video.action)
        assertEquals("www.youtube.com", video.data!!.host)

        activity.findViewById<TextView>(R.id.email_support_btn).performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The addresses must go in as a string array, because getStringArrayExtra returns null for
        // an extra of any other type.
        assertArrayEquals(arrayOf("support@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }
}
