package ch.huber.storagemanager.activities

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import ch.huber.storagemanager.R
import app.format.DateFormatter

class AboutActivity : AppCompatActivity() {

	private lateinit var toolbar: Toolbar
	private lateinit var version: TextView
	private lateinit var copyright: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_about)
        // Must run after setContentView, because findViewById only searches the layout inflated
        // there.
        bindViews()
		setupToolbar()

		// Looks up this app's own package; if the lookup throws NameNotFoundException, the label
		// shows "undefined" and the screen still opens.
		val versionName = try {
			packageManager.getPackageInfo(packageName, 0).versionName
		} catch (e: PackageManager.NameNotFoundException) { "undefined" }

		version.text = getString(R.string.version_value, versionName)
		copyright.text = getString(
			R.string.copyright_value_michael_huber,
			DateFormatter.format(System.currentTimeMillis(), "yyyy")
		)
	}

    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)
        version = findViewById(R.id.activity_about_version)
        copyright = findViewById(R.id.activity_about_copyright)
    }

    private fun setupToolbar() {
		setSupportActionBar(toolbar)
    }
}
