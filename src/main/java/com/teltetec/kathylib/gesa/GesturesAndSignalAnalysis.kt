/*
 * Keeps one shared instance of each gesture and signal feature and, when the object is first used,
 * hands the Digipen's sensor sample flow to GeSA. startStream and stopStream let callers run the
 * pen stream directly, but only while neither Training nor Recognition has a session active. The
 * threshold setters reach the concrete jump and shake detectors behind their interface types.
 */
package com.teltetec.kathylib.gesa

import com.teltetec.gesa.GeSA
import com.teltetec.gesa.features.IGesaFeature
import com.teltetec.gesa.features.JumpDetection
import com.teltetec.gesa.features.MotionIntensity
import com.teltetec.gesa.features.NormedPressureMovingAverage
import com.teltetec.gesa.features.PressureMovingAvg
import com.teltetec.gesa.features.RollDetection
import com.teltetec.gesa.features.SetOnPaper
import com.teltetec.gesa.features.ShakeDetection
import com.teltetec.gesa.features.Tilting
import com.teltetec.kathylib.ServiceLocator
import com.teltetec.kathylib.recognition.Recognition
import com.teltetec.kathylib.training.Training
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object GesturesAndSignalAnalysis {
    private val scope = CoroutineScope(Dispatchers.IO)
    val featureShaking: IGesaFeature<Boolean> = ShakeDetection()
    val featureRolling: IGesaFeature<Double> = RollDetection()
    val featureJumping: IGesaFeature<Boolean> = JumpDetection(false)
    val featureMotionIntensity: IGesaFeature<Float> = MotionIntensity()
    val featurePressure: IGesaFeature<Float> = PressureMovingAvg()
    val featureSetOnPaper: IGesaFeature<Int> = SetOnPaper()
    val featureTilting: IGesaFeature<Int> = Tilting()
    /**
     * featureTilting is declared above, so it is already set when this line runs. The cast holds
     * because that property was built as Tilting, and this feature receives that same instance.
     */
    val featureNormedPressure: IGesaFeature<Float> = NormedPressureMovingAverage(featureTilting as Tilting)

    init {
        // Property initializers and this block run in the order they are written, once, on first
        // access to the object, so every feature above exists before GeSA is built.
        GeSA(ServiceLocator.digipenInternal.sensorSamples, 0.35f)
    }

    /**
     * Starts the stream from the Digipen.
     * Can only be started if neither Training nor Recognition have started a stream already.
     */
    @Throws(Exception::class, IllegalStateException::class)
    suspend fun startStream() {
        // Only the current flag values are read. If either session is active, the stream belongs
        // to that session, so the call fails before touching the Digipen.
        if (Training.isRecording.value || Recognition.isRecognizing.value) {
            throw IllegalStateException("The stream is already started by Training or Recognition.")
        }
        ServiceLocator.digipenInternal.startStream()
    }

    /**
     * Stops the stream started by [startStream].
     * Fails while Training or Recognition is running, which have to stop their session themselves.
     */
    @Throws(IllegalStateException::class)
    suspend fun stopStream() {
        if (Training.isRecording.value || Recognition.isRecognizing.value) {
            throw IllegalStateException("Please use Training or Recognition to stop the session, not stopStream().")
        }
        // Any failure from the Digipen is logged and rethrown as IllegalStateException carrying
        // only its message.
        try {
            ServiceLocator.digipenInternal.stopStream()
        } catch (e: Exception) {
            Napier.e { "Error stopping stream: ${e.message}" }
            throw IllegalStateException("Error stopping stream: ${e.message}")
        }
    }

    /**
     * Updates the threshold of the jump detection.
     */
    @Throws(IllegalArgumentException::class)
    fun updateJumpThreshold(jumpThreshold: Float) {
        (featureJumping as JumpDetection).updateThreshold(jumpThreshold)
    }

    /**
     * Updates the threshold of the shake detection.
     */
    @Throws(IllegalArgumentException::class)
    fun updateShakeThreshold(shakeThreshold: Float) {
        (featureShaking as ShakeDetection).updateThreshold(shakeThreshold)
    }
}
