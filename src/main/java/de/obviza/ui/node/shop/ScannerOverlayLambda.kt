/*
 * Captures the scanner overlay's inputs, including the CameraView and a delay in milliseconds, as
 * a function of a Composer and an Int. invoke adds nothing of its own. It hands every stored
 * value, then the composer and flags, to the node's recomposeScannerOverlay.
 */
package de.obviza.ui.node.shop

import androidx.compose.runtime.Composer
import com.otaliastudios.cameraview.CameraView
import de.obviza.shared.presentation.model.shop.ShopScanStatusUi
import de.obviza.ui.util.camera.BarCodeAnalyzerModule
import de.obviza.ui.util.camera.CameraController
import kotlin.jvm.functions.Function2

/**
 * The values are passed by position, so the constructor order must follow recomposeScannerOverlay.
 * The three () -> Unit callbacks are interchangeable to the compiler, and changed, changed1 and
 * defaults are forwarded exactly as given.
 */
class ScannerOverlayLambda(
    private val node: ShopBarcodeScannerNode,
    private val cameraView: CameraView,
    private val delayMillis: Long,
    private val scanStatus: ShopScanStatusUi,
    private val scanOnly: Boolean,
    private val firstText: String,
    private val secondText: String,
    private val controller: CameraController,
    private val analyzer: BarCodeAnalyzerModule,
    private val onBarcode: (Any?) -> Unit,
    private val onEvent1: () -> Unit,
    private val onEvent2: () -> Unit,
    private val onEvent3: () -> Unit,
    private val changed: Int,
    private val changed1: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {
    // Forwards the captured arguments, the composer and the flags to the node's scanner overlay.
    override fun invoke(composer: Composer, changedFlags: Int) {
        node.recomposeScannerOverlay(
            cameraView,
            delayMillis,
            scanStatus,
            scanOnly,
            firstText,
            secondText,
            controller,
            analyzer,
            onBarcode,
            onEvent1,
            onEvent2,
            onEvent3,
            changed,
            changed1,
            defaults,
            composer,
            changedFlags
        )
    }
}
