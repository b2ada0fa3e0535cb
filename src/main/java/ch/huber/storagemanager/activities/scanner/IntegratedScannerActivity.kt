/*
 * Scans barcodes in-app with CodeScanner, set up from the stored scanner preferences, and finishes
 * with the decoded text as the "code" extra under RESULT_OK. onCreate binds the scanner to its
 * view and checks the camera permission. Only once the permission is held does configureScanner
 * run; the permissionGranted flag lets onResume repeat it, while onPause releases the camera. Each
 * run rereads the preferences and restarts the preview, so changes made in SettingsActivity,
 * opened from the menu, apply on return.
 */
package ch.huber.storagemanager.activities.scanner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.zxing.Result as BarcodeResult
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.settings.SettingsActivity
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.ScanMode
import app.ui2.TextJoiner
import app.permission.PermissionHelper
import app.settings2.AppPreferences
import app.scanner.settings.DetectionMode
import app.scanner.settings.ScanMode as FocusMode
import app.scanner.settings.PageSide
import app.toast.ToastHelper

class IntegratedScannerActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var scanButton: Button
    private lateinit var scannerView: CodeScannerView
    private lateinit var codeScanner: CodeScanner

    /**
     * Set only by the permission callbacks, so onResume starts no preview until the camera
     * permission is confirmed.
     */
    private var permissionGranted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.scanner_view)

        findViews()

        setupToolbar()
        createCodeScanner()

        checkCameraPermission()
    }

    /**
     * Uses the same "code" key as CustomScannerActivity, so ScannerActivity can forward either
     * result unchanged.
     */
    private fun finishWithCode(result: BarcodeResult) {
        val intent = Intent()

        intent.putExtra("code", result.text)

        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_scanner, menu)

        return true
    }

    private fun onCameraPermissionDenied() {
        permissionGranted = false
        ToastHelper.showError(this, R.string.permission_denied)
    }

    private fun onCameraPermissionGranted() {
        permissionGranted = true
        configureScanner()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.settings) {
            openSettings()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun openSettings() {
        val activity = SettingsActivity::class.java
        val intent = Intent(this, activity)

        startActivity(intent)
    }

    override fun onPause() {
        // Pairs with the startPreview reached from onResume, so the camera is not held while
        // another activity, such as settings, is in front.
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Request code 1 matches the one passed in checkCameraPermission; other request codes
            // are ignored.
            1 -> {
                // An empty grantResults, as when the request is interrupted, counts as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCameraPermissionGranted()
                } else {
                    // A denial only shows a toast; the activity stays open without a preview.
                    onCameraPermissionDenied()
                }
                return
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if(permissionGranted) {
            configureScanner()
        }
    }

    private fun findViews() {
        toolbar = findViewById(R.id.toolbar)

        scanButton = findViewById(R.id.scan)

        scannerView = findViewById(R.id.scanner_view)
    }

    fun configureScanner() {
        // Each stored preference string goes through valueOf, which throws
        // IllegalArgumentException if it matches no enum constant name.
        val cameraSide = PageSide.valueOf(AppPreferences.getScanCamera(this))

        // -2 selects the front camera, -1 the back camera
        if (cameraSide == PageSide.FRONT) {
            codeScanner.setCamera(CodeScanner.CAMERA_FRONT)
        } else {
            codeScanner.setCamera(CodeScanner.CAMERA_BACK)
        }

        codeScanner.setFormats(CodeScanner.ALL_FORMATS)

        val autoFocusMode = FocusMode.valueOf(AppPreferences.getScanAutoFocus(this))

        // MANUAL turns autofocus off, but a focus mode is still set: INTERVAL chooses SAFE and any
        // other value chooses CONTINUOUS.
        codeScanner.setAutoFocusEnabled(autoFocusMode != FocusMode.MANUAL)

        if (autoFocusMode == FocusMode.INTERVAL) {
            codeScanner.setAutoFocusMode(AutoFocusMode.SAFE)
        } else {
            codeScanner.setAutoFocusMode(AutoFocusMode.CONTINUOUS)
        }

        val detectionMode = DetectionMode.valueOf(AppPreferences.getScanMode(this))

        // AUTOMATIC decodes the first code seen; otherwise PREVIEW only shows the camera image and
        // the scan button is made visible.
        if (detectionMode == DetectionMode.AUTOMATIC) {
            codeScanner.setScanMode(ScanMode.SINGLE)
            scanButton.visibility = View.GONE
        } else {
            codeScanner.setScanMode(ScanMode.PREVIEW)
            scanButton.visibility = View.VISIBLE
        }

        codeScanner.setFlashEnabled(AppPreferences.getScanLight(this))

        codeScanner.setDecodeCallback { result ->
            runOnUiThread {
                if (AppPreferences.getScanVibrate(this)) {
                    TextJoiner.vibrate(this, 200L)
                }

                if (AppPreferences.getScanBeepSound(this)) {
                    TextJoiner.playTone(150)
                }

                finishWithCode(result)
            }
        }
        codeScanner.setErrorCallback { e ->
            runOnUiThread {
                ToastHelper.showErrorText(this, getString(R.string.camera_initialization_failed) + ": " + e.message)
            }
        }

        // In manual mode a single scan is started by the button
        scanButton.setOnClickListener {
            scanButton.visibility = View.GONE

            codeScanner.setScanMode(ScanMode.SINGLE)
        }

        codeScanner.startPreview()
    }

    fun checkCameraPermission() {
        // If the permission is missing, the outcome arrives later in onRequestPermissionsResult;
        // if present, configuration runs at once, and onResume runs it again.
        if (!PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, 1)
        } else {
            onCameraPermissionGranted()
        }
    }

    private fun createCodeScanner() {
        codeScanner = CodeScanner(this, scannerView)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
    }

}
