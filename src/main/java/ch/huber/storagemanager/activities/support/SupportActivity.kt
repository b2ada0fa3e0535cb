/*
 * Shows a support screen with two buttons: one opens a YouTube channel page through a VIEW intent,
 * and the other starts an email to the support address via IntentUtils. onCreate must inflate the
 * binding before setContentView, the toolbar setup and the listener setup, because all three read
 * the lateinit binding.
 */
package ch.huber.storagemanager.activities.support

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import base.BaseActivity
import app.databinding.SupportBinding
import app.share.IntentUtils
import org.koin.core.component.KoinComponent

class SupportActivity() : BaseActivity(), KoinComponent {

    private lateinit var binding: SupportBinding

    private fun SupportActivity.setClickListeners() {
        binding.youtubeChannelButton.setOnClickListener { openYoutubeChannel() }
        binding.emailSupportButton.setOnClickListener { sendSupportEmail() }
    }

    private fun SupportActivity.openYoutubeChannel() {
        // The system picks whichever installed app handles this URL, and startActivity throws
        // ActivityNotFoundException if no app does.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/example-channel"))
        startActivity(browserIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateBinding()
        setContentView(binding.root)
        setupToolbar()
        setClickListeners()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    private fun inflateBinding() {
        binding = SupportBinding.inflate(layoutInflater)
    }

    companion object

    private fun sendSupportEmail() {
        IntentUtils.composeEmail(this, "support@mail.example", "", "")
    }
}
