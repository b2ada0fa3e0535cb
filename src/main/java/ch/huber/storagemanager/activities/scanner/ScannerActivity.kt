/*
 * Routes a scan request to the scanner chosen in preferences and relays its result unchanged to
 * the original caller. The companion's launch functions turn the stored scanner type into a
 * ScannerSource extra and start this activity for a result. onCreate then starts the matching
 * scanner, and onActivityResult copies its result code and data back before finishing.
 */
package ch.huber.storagemanager.activities.scanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.settings2.AppPreferences
import app.scanner.settings.ScannerSource

class ScannerActivity : AppCompatActivity() {

    private fun startCustomScanner() {
        val intent = Intent(this, CustomScannerActivity::class.java)

        startActivityForResult(intent, 1)
    }

    private fun startIntegratedScanner() {
        val intent = Intent(this, IntegratedScannerActivity::class.java)

        startActivityForResult(intent, 1)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The scanner's result code and data, including its "code" extra, pass on as received; the
        // request code is not checked.
        setResult(resultCode, data)

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the scanner started earlier is still running and delivers its result here.
        if (savedInstanceState != null) return

        when (getScannerType2()) {
            ScannerSource.INTEGRATED -> startIntegratedScanner()
            ScannerSource.EXTERNAL -> startCustomScanner()
        }
    }

    private fun getScannerType2(): ScannerSource {
        // Reads back the ScannerSource enum that startForActivity or startForFragment put in as a
        // Serializable extra.
        return intent.getSerializableExtra("scannerType") as ScannerSource
    }

    companion object ScannerLauncher {
        fun startForActivity(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, ScannerActivity::class.java)

            val scannerType: String = AppPreferences.getScannerType(activity)

            // valueOf throws IllegalArgumentException when the stored string is not a
            // ScannerSource constant name.
            intent.putExtra("scannerType", ScannerSource.valueOf(scannerType))

            activity.startActivityForResult(intent, requestCode)
        }

        fun startForFragment(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.activity, ScannerActivity::class.java)

            val scannerType: String = AppPreferences.getScannerType(fragment.context)

            intent.putExtra("scannerType", ScannerSource.valueOf(scannerType))

            // Started from the fragment, so the result returns to the fragment's onActivityResult
            // with the given request code.
            fragment.startActivityForResult(intent, requestCode)
        }
    }

}
