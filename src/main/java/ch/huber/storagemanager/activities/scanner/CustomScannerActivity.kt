/*
 * Hands scanning to an external app through the scan intent action and returns the outcome as a
 * "code" extra, the same shape IntegratedScannerActivity returns. It sets no layout: onCreate
 * starts the scan, and the activity finishes as soon as a result or a dismissal arrives. If no app
 * handles the action, a dialog offers a store search or closing, and both finish with
 * RESULT_CANCELED and no code.
 */
package ch.huber.storagemanager.activities.scanner

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.huber.storagemanager.R
import dialog.ConfirmDialogBuilder
import app.toast.ToastHelper

class CustomScannerActivity : AppCompatActivity() {

    private fun startScan(requestCode: Int) {
        val intent = Intent("com.google.zxing.client.android.SCAN")

        // resolveActivity returns null when no installed app accepts the action; starting it
        // anyway would throw ActivityNotFoundException.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, requestCode)
        } else {
            showNoScannerDialog()
        }
    }

    private fun openPlayStore() {
        val playStoreIntent = Intent(Intent.ACTION_VIEW)

        playStoreIntent.data = Uri.parse("market://search?q=barcode scanner&c=apps")

        // If nothing can open the market URI, only an error toast is shown, and the caller still
        // finishes as cancelled.
        try {
            startActivity(playStoreIntent)
        } catch (e: ActivityNotFoundException) {
            ToastHelper.showError(this, R.string.play_store_not_found)
        }
    }

    private fun finishWithResult(resultCode: Int, code: String?) {
        val intent = Intent()

        intent.putExtra("code", code)

        setResult(resultCode, intent)
        finish()
    }

    private fun showNoScannerDialog() {
        val builder = ConfirmDialogBuilder(this)
        builder.setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_error_outline_white)
            .setTitle(R.string.no_scanner_app_found)
            .setMessage(R.string.please_install_an_external_scanner_app_from_google_play_store_or_change_scanner_typ_to_use_integrated_scanner)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.playstore) {
                builder.dismiss()

                openPlayStore()
                finishWithResult(RESULT_CANCELED, null)
            }
            .setNegativeButton(R.string.close) {
                builder.dismiss()
                finishWithResult(RESULT_CANCELED, null)
            }
            .show()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The request code is not checked; the external app's result code passes through as is,
        // and a null data intent gives a null code.
        finishWithResult(resultCode, data?.getStringExtra("SCAN_RESULT"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startScan(1)
    }

}
