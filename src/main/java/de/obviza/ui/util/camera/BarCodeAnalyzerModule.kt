/*
 * Turns frames from a bound CameraController into a stream of ML Kit barcode scan results. bind()
 * keeps the controller only weakly. Collecting analyze() reopens the scanner if an earlier stop()
 * closed it. It then registers a frame listener that runs each frame through the scanner and emits
 * either the first barcode's raw value or the scan failure. When the collector cancels, awaitClose
 * calls stop(), which closes the scanner and removes the listener; stop() may also be called
 * directly.
 */
package de.obviza.ui.util.camera

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.isActive

class BarCodeAnalyzerModule : CameraModule {

    private var controllerRef: WeakReference<CameraController?> =
        WeakReference(null)
    private var scanner: BarcodeScanner =
        BarcodeScanning.getClient()
    /**
     * Lets analyze() create a fresh client after a stop(), and keeps stop() from closing the same
     * scanner twice.
     */
    private var scannerClosed = false
    private var frameListener: ((Frame) -> Unit)? = null

    // Results arriving after stop() are dropped
    private var isScannerActive = false

    override fun bind(controller: CameraController) {
        this.controllerRef = WeakReference(controller)
    }

    fun analyze(): Flow<Result<String>> = callbackFlow {

        if (scannerClosed) {
            scanner = BarcodeScanning.getClient()
            scannerClosed = false
        }
        isScannerActive = true
        // Only the latest listener is held here, so stop() removes just the one registered by the
        // most recent analyze().
        frameListener = { frame ->
            val task = when (frame) {
                is Frame.ByteArrayFrame -> {
                    val img = InputImage.fromByteArray(
                        frame.byteArray,
                        frame.width,
                        frame.height,
                        frame.rotation,
                        frame.format
                    )
                    scanner.process(
                        img
                    )
                }

                is Frame.ImageFrame -> {
                    val img = InputImage.fromMediaImage(frame.image, frame.rotation)
                    scanner.process(
                        img
                    )
                }
            }
            task.addOnSuccessListener { result ->
                val rawValue = result.firstOrNull()?.rawValue
                // Only the first detected barcode is reported; a frame with no barcode or a null
                // raw value emits nothing.
                if (rawValue != null && isActive && isScannerActive) {
                    trySendBlocking(
                        Result.success(
                            rawValue
                        )
                    )
                }
            }.addOnFailureListener {
                if (isActive && isScannerActive) {
                    trySendBlocking(
                        Result.failure(
                            it
                        )
                    )
                }
            }
        }
        // If no controller is bound, or it has been garbage collected, no frames arrive and the
        // flow stays silent until cancelled.
        frameListener?.let { listener ->
            controller?.addOnFrameListener(listener)
        }
        awaitClose {
            stop()
        }
    }

    fun stop(): Result<Boolean> {
        isScannerActive = false
        if (!scannerClosed) {
            scanner.close()
            scannerClosed = true
        }
        return try {
            frameListener?.let {
                controller?.removeOnFrameListener(it)
            }
            Result.success(true)
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    /**
     * Yields null once the controller has been collected, and callers then skip adding or removing
     * listeners.
     */
    private val controller: CameraController? get() = controllerRef.get()

}
