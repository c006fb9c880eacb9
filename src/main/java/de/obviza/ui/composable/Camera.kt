package de.obviza.ui.composable

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Preview
import de.obviza.ui.util.camera.BarCodeAnalyzerModule
import de.obviza.ui.util.camera.CameraController

/**
 * Remembers a [CameraView] for the current context, with audio turned off
 * and a GL surface preview.
 */
@Composable
fun rememberCameraView(): CameraView {
    val context = LocalContext.current
    // Keyed on context, so recomposition keeps the same CameraView until the context changes.
    val camera = remember(context) {
        CameraView(context).apply {
            setAudio(Audio.OFF)

            setPreview(Preview.GL_SURFACE)
        }
    }
    return camera
}

/**
 * The camera preview shows our CameraView through an AndroidView, binds it with
 * the CameraController and the associated BarCodeAnalyzerModule, and reports
 * the analyzer results.
 *
 * @param view The cameraview instance.
 * @param controller The cameracontroller instance.
 * @param module The analyzer module for barcode detection.
 * @param scanOnAction Only when true are analyzer results passed to the callbacks.
 * @param onScanSuccess This callback is called when results could be found.
 * @param onScanFailed This callback is called when results could not be found.
 */
@Composable
fun CameraPreview(
    modifier: Modifier = Modifier,
    view: CameraView,
    controller: CameraController,
    module: BarCodeAnalyzerModule,
    scanOnAction: Boolean,
    onScanSuccess: (code: String) -> Unit,
    onScanFailed: () -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // The factory binds once per view, but update runs again on every recomposition, so open() may
    // be called repeatedly.
    AndroidView(
        factory = { context ->
            view.apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            controller.bindCamera(view, lifecycleOwner)
            module.bind(controller)
            view
        },
        modifier = modifier,
        onRelease = { view ->
            view.close()
            controller.unbindCamera()
        },
        update = { view ->
            view.open()
        }
    )
    val lifecycleState by lifecycleOwner.lifecycle.observeAsState()
    LaunchedEffect(lifecycleState) {
        // Only ON_STOP stops the module; nothing here starts it again.
        if (lifecycleState == Lifecycle.Event.ON_STOP) {
            module.stop()
        }
    }
    val currentResult by module.analyze().collectAsState(initial = null)
    // Keyed only on the result, so the block reruns when a different result arrives. An equal
    // result in a row does not fire again, and a change to scanOnAction alone does not rerun it.
    LaunchedEffect(key1 = currentResult) {
        // Results that arrive while this is false are dropped and not replayed later.
        if (scanOnAction) {
            currentResult?.let {
                if (it.isSuccess) {
                    // This also catches exceptions thrown by onScanSuccess itself, which are then
                    // reported as onScanFailed.
                    try {
                        onScanSuccess(it.getOrThrow())
                    } catch (e: Exception) {
                        onScanFailed()
                    }
                } else {
                    onScanFailed()
                }
            }
        }
    }
}
