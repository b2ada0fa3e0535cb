/*
 * STAND-IN for the code-scanner library (com.budiyev.android:code-scanner), which no registry here
 * serves, and for the camera behind it, which this host does not have. Only the members this app
 * calls, written from its callers. The "camera" is CodeScannerView.showFrame: each frame handed to
 * it while the preview runs is decoded for real with ZXing, and a decoded code goes to the
 * DecodeCallback.
 */
package com.budiyev.android.codescanner

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

enum class AutoFocusMode { SAFE, CONTINUOUS }

enum class ScanMode { SINGLE, CONTINUOUS, PREVIEW }

fun interface DecodeCallback {
    fun onDecoded(result: Result)
}

fun interface ErrorCallback {
    fun onError(error: Throwable)
}

/** The preview area; its showFrame is the stand-in camera. */
class CodeScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    internal var scanner: CodeScanner? = null

    /** A camera frame, as the device's camera would deliver it. */
    fun showFrame(frame: Bitmap) {
        scanner?.onFrame(frame)
    }
}

class CodeScanner(context: Context, view: CodeScannerView) {
    private var formats: List<BarcodeFormat> = ALL_FORMATS
    private var scanMode = ScanMode.SINGLE
    private var decodeCallback: DecodeCallback? = null
    private var errorCallback: ErrorCallback? = null
    private var previewActive = false

    init {
        view.scanner = this
    }

    fun setCamera(cameraId: Int) {}
    fun setFormats(formats: List<BarcodeFormat>) { this.formats = formats }
    fun setAutoFocusEnabled(enabled: Boolean) {}
    fun setAutoFocusMode(mode: AutoFocusMode) {}
    fun setFlashEnabled(enabled: Boolean) {}
    fun setScanMode(mode: ScanMode) { scanMode = mode }
    fun setDecodeCallback(callback: DecodeCallback?) { decodeCallback = callback }
    fun setErrorCallback(callback: ErrorCallback?) { errorCallback = callback }

    fun startPreview() {
        previewActive = true
    }

    fun releaseResources() {
        previewActive = false
    }

    internal fun onFrame(frame: Bitmap) {
        if (!previewActive || scanMode == ScanMode.PREVIEW) return
        val pixels = IntArray(frame.width * frame.height)
        frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
        val reader = MultiFormatReader().apply { setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to formats, DecodeHintType.TRY_HARDER to true)) }
        val result = try {
            reader.decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(frame.width, frame.height, pixels))))
        } catch (e: NotFoundException) {
            return
        } catch (e: Exception) {
            errorCallback?.onError(e)
            return
        }
        if (scanMode == ScanMode.SINGLE) previewActive = false
        decodeCallback?.onDecoded(result)
    }

    companion object {
        const val CAMERA_BACK = -1
        const val CAMERA_FRONT = -2

        @JvmField
        val ALL_FORMATS: List<BarcodeFormat> = BarcodeFormat.values().toList()
    }
}
