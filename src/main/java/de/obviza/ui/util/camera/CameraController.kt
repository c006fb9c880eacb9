/*
 * Bridges a CameraView's frame stream to listeners of this package's Frame type. bindCamera()
 * attaches a frame processor that converts each camera frame and passes it to every registered
 * listener. unbindCamera() detaches that processor and drops the weak view reference. Listeners
 * can be added or removed at any time, whether a camera is bound or not.
 */
package de.obviza.ui.util.camera

import android.media.Image
import androidx.lifecycle.LifecycleOwner
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.frame.FrameProcessor
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class CameraController {

    private var cameraRef: WeakReference<CameraView?> = WeakReference(null)
    private var frameProcessor: FrameProcessor? = null

    /**
     * A copy-on-write list lets listeners be added or removed while onFrame is iterating, without
     * a ConcurrentModificationException.
     */
    private val onFrameListeners = CopyOnWriteArrayList<((Frame) -> Unit)>()

    fun addOnFrameListener(frameListener: (Frame) -> Unit) {
        onFrameListeners.add(frameListener)
    }

    fun removeOnFrameListener(listener: (Frame) -> Unit) {
        onFrameListeners.remove(listener)
    }

    fun bindCamera(cameraView: CameraView, lifecycleOwner: LifecycleOwner) {
        cameraView.setLifecycleOwner(lifecycleOwner)
        frameProcessor = FrameProcessor { frame ->
            onFrame(frame)
        }
        cameraView.addFrameProcessor(frameProcessor as FrameProcessor)
        this.cameraRef = WeakReference(cameraView)
    }

    fun unbindCamera() {
        if (frameProcessor != null) {
            cameraRef.get()?.removeFrameProcessor(frameProcessor)
        }
        frameProcessor = null
        cameraRef.clear()
    }

    private fun onFrame(frame: com.otaliastudios.cameraview.frame.Frame) {
        // Frames that hold neither a ByteArray nor an Image are dropped, so listeners only ever
        // see the two Frame subtypes.
        val converted = if (frame.dataClass == ByteArray::class.java) {
            Frame.ByteArrayFrame(
                byteArray = frame.getData<ByteArray>(),
                width = frame.size.width,
                height = frame.size.height,
                format = frame.format,
                rotation = frame.rotationToUser,
            )
        } else if (frame.dataClass == Image::class.java) {
            Frame.ImageFrame(
                image = frame.getData<Image>(),
                rotation = frame.rotationToUser
            )
        } else {
            null
        }


        if (converted != null) {
            onFrameListeners.forEach {
                it(converted)
            }
        }
    }
}
