/*
 * Packages all inputs of the barcode scanner content into an object that can be called as a
 * function of a Composer and an Int. Nothing is computed here. Each invoke forwards the stored
 * camera objects, texts, status flags and callbacks, followed by the given composer and flags, to
 * the node's recomposeScannerContent. That method therefore receives the same captured values
 * every time this object runs.
 */
package de.obviza.ui.node.shop

import androidx.compose.runtime.Composer
import com.google.accompanist.permissions.PermissionStatus
import com.otaliastudios.cameraview.CameraView
import de.obviza.shared.presentation.model.shop.ShopScanStatusUi
import de.obviza.ui.util.camera.BarCodeAnalyzerModule
import de.obviza.ui.util.camera.CameraController
import kotlin.jvm.functions.Function2

/**
 * Because invoke passes arguments by position and six callbacks share the type () -> Unit,
 * swapping two of them would still compile but would wire the wrong handler. changed and changed1
 * are stored Ints passed on ahead of the composer.
 */
class ScannerContentLambda(
    private val node: ShopBarcodeScannerNode,
    private val onBackClick: () -> Unit,
    private val scanOnly: Boolean,
    private val firstText: String,
    private val secondText: String,
    private val scanStatus: ShopScanStatusUi,
    private val showOverlay: Boolean,
    private val showHint: Boolean,
    private val permissionStatus: PermissionStatus,
    private val controller: CameraController,
    private val analyzer: BarCodeAnalyzerModule,
    private val cameraView: CameraView,
    private val onBarcode: (Any?) -> Unit,
    private val onEvent1: () -> Unit,
    private val onEvent2: () -> Unit,
    private val onEvent3: () -> Unit,
    private val onEvent4: () -> Unit,
    private val onEvent5: () -> Unit,
    private val onEvent6: () -> Unit,
    private val changed: Int,
    private val changed1: Int,
) : Function2<Composer, Int, Unit> {
    // Forwards the captured arguments, the composer and the flags to the node's scanner content.
    override fun invoke(composer: Composer, changedFlags: Int) {
        node.recomposeScannerContent(
            onBackClick,
            scanOnly,
            firstText,
            secondText,
            scanStatus,
            showOverlay,
            showHint,
            permissionStatus,
            controller,
            analyzer,
            cameraView,
            onBarcode,
            onEvent1,
            onEvent2,
            onEvent3,
            onEvent4,
            onEvent5,
            onEvent6,
            changed,
            changed1,
            composer,
            changedFlags
        )
    }
}
