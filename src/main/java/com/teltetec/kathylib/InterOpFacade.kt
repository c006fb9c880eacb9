/*
 * Exposes the library's flows and suspend functions through plain callback interfaces. Each
 * wrapper class owns a CoroutineScope and launches one collector per flow it wraps. Each collector
 * forwards every emitted value to whatever callback field is set at that moment, so values emitted
 * while the field is null are dropped. Action methods launch a coroutine, run the underlying call
 * and report through a CompletionHandler. They either hand the call's result to onSuccess or,
 * where runCatching wraps the call, turn a thrown exception into onError with a fixed message.
 * Callbacks and handlers therefore run on dispatcher threads, not on the caller's thread.
 */
package com.teltetec.kathylib

import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DeviceInformation
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DigipenDevice
import com.teltetec.kathylib.digipen.PenDownObserver
import com.teltetec.kathylib.gesa.GesturesAndSignalAnalysis
import com.teltetec.kathylib.network.ConnectionSpeed
import com.teltetec.kathylib.network.NetworkProgress
import com.teltetec.kathylib.network.NetworkProgressTracker
import com.teltetec.kathylib.recognition.AdaptationProgressTracker
import com.teltetec.kathylib.recognition.ModelManager
import com.teltetec.kathylib.recognition.Recognition
import com.teltetec.kathylib.training.Training
import com.teltetec.kathylib.writer.Handedness
import com.teltetec.kathylib.writer.WriterManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InterOpFacade {
    /**
     * Shared result channel for every action method. onSuccess takes Any?, so each method decides
     * what it hands over: true for the Digipen actions, a List<String> from checkPhrases, or a
     * Long from createWriter. The methods return at once and the handler runs later from the
     * launched coroutine. Several methods never call onError at all.
     */
    interface CompletionHandler {
        fun onSuccess(returned: Any?)

        fun onError(exception: Exception)
    }

    /**
     * Subclasses NetworkProgressTracker and forwards its inherited progress flow to a callback.
     * Because it is a NetworkProgressTracker, an instance can be passed to
     * InterOpTraining.startRecording as npt, and its callback then sees whatever that tracker's
     * progress flow emits.
     */
    class InterOpNetworkProgressTracker: NetworkProgressTracker() {

        private var scope = CoroutineScope(Dispatchers.Default)

        internal var callback: NetworkProgressTrackerCallback? = null

        /**
         * Collection starts as soon as the object is built, before setCallback can have run.
         * Anything emitted in between meets a null callback and is lost.
         */
        init {
            scope.launch {
                progress.collect { callback?.onNetworkProgress(it) }
            }
        }

        fun setCallback(callback: NetworkProgressTrackerCallback) {
            this.callback = callback
        }

        interface NetworkProgressTrackerCallback {
            fun onNetworkProgress(progress: NetworkProgress)
        }

    }

    /**
     * Unlike the network tracker, it wraps no tracker instance of its own. It reads the shared
     * AdaptationProgressTracker.progress, so every instance of this class reports the same stream
     * of Float values.
     */
    class InterOpAdaptationProgressTracker {

        private val scope = CoroutineScope(Dispatchers.Default)

        internal var callback: AdaptationProgressTrackerCallback? = null

        init {
            scope.launch {
                AdaptationProgressTracker.progress.collect { callback?.onAdaptationProgress(it) }
            }
        }

        fun setCallback(callback: AdaptationProgressTrackerCallback) {
            this.callback = callback
        }

        interface AdaptationProgressTrackerCallback {
            fun onAdaptationProgress(progress: Float)
        }

    }

    /**
     * Forwards the shared ConnectionSpeed.isTooSlow flow to a callback and also offers a
     * synchronous read of the same flow.
     */
    class InterOpConnectionSpeed() {
        private val scope = CoroutineScope(Dispatchers.Default)

        internal var connectionSpeedCallback: ConnectionSpeedCallback? = null

        init {
            scope.launch {
                ConnectionSpeed.isTooSlow.collect { connectionSpeedCallback?.onIsTooSlow(it) }
            }
        }

        fun setConnectionSpeedCallback(callback: ConnectionSpeedCallback) {
            this.connectionSpeedCallback = callback
        }

        /**
         * Reads the current value directly without a coroutine. A caller can use it to learn the
         * state emitted before setConnectionSpeedCallback was called, which the collector would
         * have dropped.
         */
        fun isTooSlow(): Boolean {
            return ConnectionSpeed.isTooSlow.value
        }

        interface ConnectionSpeedCallback {
            fun onIsTooSlow(isTooSlow: Boolean)
        }
    }

    class InterOpPenDownObserver {
        private val scope = CoroutineScope(Dispatchers.Default)

        internal var callback: PenDownObserverCallback? = null

        /**
         * Each flow gets its own coroutine because collect suspends for as long as the flow keeps
         * emitting. A second collect placed after the first in the same launch block would not
         * start until the first flow completed.
         */
        init {
            scope.launch {
                PenDownObserver.penIsDown.collect { callback?.onPenIsDown(it) }
            }

            scope.launch {
                PenDownObserver.penDownOccurred.collect { callback?.onPenDownOccurred(it) }
            }
        }

        fun setCallback(callback: PenDownObserverCallback) {
            this.callback = callback
        }

        interface PenDownObserverCallback {
            fun onPenIsDown(isDown: Boolean)
            fun onPenDownOccurred(occurred: Boolean)
        }
    }

    /**
     * Bridges eight gesture and signal features to eight separate callback interfaces. Each
     * feature exposes a nullable featureFlow of values and an isRunning flow, and init starts
     * sixteen collectors, two per feature. Each feature has its own callback field, so setting one
     * callback leaves the others untouched. A feature with no callback set simply drops its
     * values.
     */
    class InterOpGestureAndSignalAnalysis {
        private val scope = CoroutineScope(Dispatchers.Default)

        // Feature-specific InterOp-callback "containers"
        internal var shakingCallback: ShakingCallback? = null
        internal var rollingCallback: RollingCallback? = null
        internal var jumpingCallback: JumpingCallback? = null
        internal var motionIntensityCallback: MotionIntensityCallback? = null
        internal var pressureCallback: PressureCallback? = null
        internal var normedPressureCallback: NormedPressureCallback? = null
        internal var setOnPaperCallback: SetOnPaperCallback? = null
        internal var tiltingCallback: TiltingCallback? = null

        init {
            scope.launch {
                // The let skips a null feature value entirely, so onUpdate only ever receives
                // non-null values. The isRunning collectors below have no such filter and pass
                // every emitted value through.
                GesturesAndSignalAnalysis.featureShaking.featureFlow.collect { value -> value?.let { shakingCallback?.onUpdate(it) } }
            }

            scope.launch {
                GesturesAndSignalAnalysis.featureRolling.featureFlow.collect { value -> value?.let { rollingCallback?.onUpdate(it) } }
            }

            scope.launch {
                GesturesAndSignalAnalysis.featureJumping.featureFlow.collect { value -> value?.let { jumpingCallback?.onUpdate(it) } }
            }

            scope.launch {
                GesturesAndSignalAnalysis.featureMotionIntensity.featureFlow.collect { value -> value?.let { motionIntensityCallback?.onUpdate(it) } }
            }

            scope.launch {
                GesturesAndSignalAnalysis.featurePressure.featureFlow.collect { value -> value?.let { pressureCallback?.onUpdate(it) } }
            }

            scope.launch {
                GesturesAndSignalAnalysis.featureNormedPressure.featureFlow.collect { value -> value?.let { normedPressureCallback?.onUpdate(it) } }
            }

            scope.launch {
                GesturesAndSignalAnalysis.featureSetOnPaper.featureFlow.collect { value -> value?.let { setOnPaperCallback?.onUpdate(it) } }
            }

            scope.launch {
                GesturesAndSignalAnalysis.featureTilting.featureFlow.collect { value -> value?.let { tiltingCallback?.onUpdate(it) } }
            }


            // Run-state collectors are separate from the value collectors above. A callback can
            // therefore receive isRunning changes even while its feature emits only null values.
            scope.launch {
                GesturesAndSignalAnalysis.featureShaking.isRunning.collect { shakingCallback?.isRunning(it) }
            }

            scope.launch {
                GesturesAndSignalAnalysis.featureRolling.isRunning.collect { rollingCallback?.isRunning(it) }
            }

            scope.launch {
                GesturesAndSignalAnalysis.featureJumping.isRunning.collect { jumpingCallback?.isRunning(it) }
            }

            scope.launch {
                GesturesAndSignalAnalysis.featureMotionIntensity.isRunning.collect { motionIntensityCallback?.isRunning(it) }
            }

            scope.launch {
                GesturesAndSignalAnalysis.featurePressure.isRunning.collect { pressureCallback?.isRunning(it) }
            }

            scope.launch {
                GesturesAndSignalAnalysis.featureNormedPressure.isRunning.collect { normedPressureCallback?.isRunning(it) }
            }

            scope.launch {
                GesturesAndSignalAnalysis.featureSetOnPaper.isRunning.collect { setOnPaperCallback?.isRunning(it) }
            }

            scope.launch {
                GesturesAndSignalAnalysis.featureTilting.isRunning.collect { tiltingCallback?.isRunning(it) }
            }
        }

        // Setter methods for call-back classes
        fun setShakingCallback(callback: ShakingCallback) {
            this.shakingCallback = callback
        }

        fun setRollingCallback(callback: RollingCallback) {
            this.rollingCallback = callback
        }

        fun setJumpingCallback(callback: JumpingCallback) {
            this.jumpingCallback = callback
        }

        fun setMotionIntensityCallback(callback: MotionIntensityCallback) {
            this.motionIntensityCallback = callback
        }

        fun setPressureCallback(callback: PressureCallback) {
            this.pressureCallback = callback
        }

        fun setNormedPressureCallback(callback: NormedPressureCallback) {
            this.normedPressureCallback = callback
        }

        fun setSetOnPaperCallback(callback: SetOnPaperCallback) {
            this.setOnPaperCallback = callback
        }

        fun setTiltingCallback(callback: TiltingCallback) {
            this.tiltingCallback = callback
        }

        // Stream control
        fun startStream(completionHandler: CompletionHandler) {
            // Passes whatever GesturesAndSignalAnalysis.startStream returns straight to onSuccess.
            // The call is not wrapped in runCatching, so if it throws, neither onSuccess nor
            // onError is called and the exception ends the coroutine.
            scope.launch {
                val streaming = GesturesAndSignalAnalysis.startStream()
                completionHandler.onSuccess(streaming)
            }
        }

        fun stopStream(completionHandler: CompletionHandler) {
            scope.launch {
                // Only whether the call threw is kept and its return value is discarded, so
                // onSuccess always receives true. Any exception becomes onError with a fixed
                // message that does not carry the original exception.
                val stopped = runCatching { GesturesAndSignalAnalysis.stopStream() }.isSuccess
                if (! stopped) {
                    completionHandler.onError(Exception("Did not stop the stream."))
                } else {
                    completionHandler.onSuccess(stopped)
                }
            }
        }

        // Feature-specific InterOp-callbacks
        interface ShakingCallback {
            /**
             * As in every feature interface below, onUpdate takes the feature's own value type
             * (Boolean, Double, Float or Int). isRunning is fed from that feature's run-state
             * flow.
             */
            fun onUpdate(isShaking: Boolean)
            fun isRunning(isRunning: Boolean)
        }

        interface RollingCallback {
            fun onUpdate(speed: Double)
            fun isRunning(isRunning: Boolean)
        }

        interface JumpingCallback {
            fun onUpdate(isJumping: Boolean)
            fun isRunning(isRunning: Boolean)
        }

        interface MotionIntensityCallback {
            fun onUpdate(motionIntensity: Float)
            fun isRunning(isRunning: Boolean)
        }

        interface PressureCallback {
            fun onUpdate(pressure: Float)
            fun isRunning(isRunning: Boolean)
        }

        interface NormedPressureCallback {
            fun onUpdate(normedPressure: Float)
            fun isRunning(isRunning: Boolean)
        }

        interface SetOnPaperCallback {
            fun onUpdate(count: Int)
            fun isRunning(isRunning: Boolean)
        }

        interface TiltingCallback {
            fun onUpdate(tilt: Int)
            fun isRunning(isRunning: Boolean)
        }
    }

    /**
     * Wraps the pen reached through ServiceLocator.digipen. Ten collectors forward its state flows
     * to a single DigipenCallback, and the action methods run the pen's operations in this scope.
     */
    class InterOpDigipen {
        private val scope = CoroutineScope(Dispatchers.Default)

        internal var callback: DigipenCallback? = null

        init {
            scope.launch {
                // ServiceLocator.digipen is evaluated separately in each launch block, so every
                // collector binds to whatever object that property returns when init runs.
                ServiceLocator.digipen.isStreaming.collect { callback?.onIsStreaming(it) }
            }

            scope.launch {
                ServiceLocator.digipen.isScanning.collect { callback?.onIsScanning(it) }
            }

            scope.launch {
                ServiceLocator.digipen.battery.collect { callback?.onBattery(it) }
            }

            scope.launch {
                ServiceLocator.digipen.discoveredDevices.collect { callback?.onDiscoveredDevices(it) }
            }

            scope.launch {
                ServiceLocator.digipen.isReady.collect { callback?.onIsReady(it) }
            }

            scope.launch {
                ServiceLocator.digipen.isCalibrating.collect { callback?.onIsCalibrating(it) }
            }

            scope.launch {
                ServiceLocator.digipen.calibrationProgress.collect { callback?.onCalibrationProgress(it) }
            }

            scope.launch {
                ServiceLocator.digipen.isFirmwareUpdating.collect { callback?.onIsFirmwareUpdating(it) }
            }

            scope.launch {
                ServiceLocator.digipen.firmwareUpdateProgress.collect { callback?.onFirmwareUpdateProgress(it) }
            }

            scope.launch {
                ServiceLocator.digipen.deviceInformation.collect { callback?.onDeviceInformation(it) }
            }

        }

        // Setter methods for call-back classes
        fun setCallback(callback: DigipenCallback) {
            this.callback = callback
        }

        fun startScan(completionHandler: CompletionHandler) {
            scope.launch {
                // Each action method below follows this shape. The call's own return value is
                // ignored and success means only that it did not throw. onSuccess always receives
                // true, while a throw becomes onError with a fixed message.
                if (! runCatching { ServiceLocator.digipen.startScan() }.isSuccess) {
                    completionHandler.onError(Exception("Can not start scan."))
                } else {
                    completionHandler.onSuccess(true)
                }
            }
        }

        /**
         * Fire-and-forget: there is no CompletionHandler and no runCatching. The caller never
         * learns whether the rename happened, and a thrown exception just ends the coroutine.
         */
        @Deprecated(message = "Will be removed, see Digipen.rename.")
        fun rename(name: String) {
            scope.launch {
                ServiceLocator.digipen.rename(name)
            }
        }

        fun stopScan(completionHandler: CompletionHandler) {
            scope.launch {
                if (! runCatching { ServiceLocator.digipen.stopScan() }.isSuccess) {
                    completionHandler.onError(Exception("Can not stop scan."))
                } else {
                    completionHandler.onSuccess(true)
                }
            }
        }

        fun connect(identifier: String, completionHandler: CompletionHandler) {
            scope.launch {
                if (! runCatching { ServiceLocator.digipen.connect(identifier) }.isSuccess) {
                    completionHandler.onError(Exception("Can not connect."))
                } else {
                    completionHandler.onSuccess(true)
                }
            }
        }

        fun disconnect(completionHandler: CompletionHandler) {
            scope.launch {
                if (! runCatching { ServiceLocator.digipen.disconnect() }.isSuccess) {
                    completionHandler.onError(Exception("Can not disconnect."))
                } else {
                    completionHandler.onSuccess(true)
                }
            }
        }

        fun startCalibration(completionHandler: CompletionHandler) {
            scope.launch {
                if (! runCatching { ServiceLocator.digipen.startCalibration() }.isSuccess) {
                    completionHandler.onError(Exception("Can not start calibration."))
                } else {
                    completionHandler.onSuccess(true)
                }
            }
        }

        fun stopCalibration(completionHandler: CompletionHandler) {
            scope.launch {
                if (! runCatching { ServiceLocator.digipen.stopCalibration() }.isSuccess) {
                    completionHandler.onError(Exception("Can not stop calibration."))
                } else {
                    completionHandler.onSuccess(true)
                }
            }
        }

        fun firmwareUpdate(completionHandler: CompletionHandler) {
            scope.launch {
                if (! runCatching { ServiceLocator.digipen.firmwareUpdate() }.isSuccess) {
                    completionHandler.onError(Exception("Firmware update did fail to start."))
                } else {
                    completionHandler.onSuccess(true)
                }
            }
        }

        /**
         * One object must implement all ten methods, since the class keeps a single callback field
         * that every collector reads.
         */
        interface DigipenCallback {
            fun onIsStreaming(isStreaming: Boolean)
            fun onIsScanning(isScanning: Boolean)
            fun onBattery(battery: Int)
            fun onDiscoveredDevices(devices: List<DigipenDevice>)
            fun onIsReady(isReady: Boolean)
            fun onIsCalibrating(isCalibrating: Boolean)
            fun onCalibrationProgress(calibProgress: Float)
            fun onIsFirmwareUpdating(isUpdating: Boolean)
            fun onFirmwareUpdateProgress(progress: Float)
            fun onDeviceInformation(deviceInformation: DeviceInformation)
        }
    }

    /**
     * Unlike the other wrappers, collectors start only when a callback setter is called, not in
     * init.
     */
    class InterOpRecognition {
        private val scope = CoroutineScope(Dispatchers.Default)

        internal var callbackRecognition: RecognitionCallback? = null
        internal var callbackHypos: HypothesesCallback? = null

        /**
         * Every call launches two new collectors without cancelling earlier ones, and each
         * collector reads the current field. After two calls, every isPreparing or isRecognizing
         * emission reaches the newest callback twice.
         */
        fun setRecognitionCallback(callback: RecognitionCallback) {
            this.callbackRecognition = callback
            scope.launch {
                Recognition.isPreparing.collect { callbackRecognition?.onIsPreparing(it) }
            }

            scope.launch {
                Recognition.isRecognizing.collect { callbackRecognition?.onIsRecognizing(it) }
            }
        }

        /**
         * Same rule as setRecognitionCallback: each call adds one more hypotheses collector, so
         * repeated calls multiply deliveries to the latest callback.
         */
        fun setHypothesesCallback(callback: HypothesesCallback) {
            this.callbackHypos = callback
            scope.launch {
                Recognition.hypotheses.collect { callbackHypos?.onHypotheses(it) }
            }
        }

        fun startRecognition(writerId: Long,
                             dictionaryName: String,
                             segmentation: Recognition.Segmentation,
                             useIndivModel: Boolean,
                             completionHandler: CompletionHandler) {
            scope.launch {
                // Arguments are passed through unchanged. As with the Digipen actions, only a
                // throw counts as failure, and the call's result is not forwarded.
                if (! runCatching { Recognition.startRecognition(writerId, dictionaryName, segmentation, useIndivModel) }.isSuccess) {
                    completionHandler.onError(Exception("Can not start recognition."))
                } else {
                    completionHandler.onSuccess(true)
                }
            }
        }

        fun stopRecognition(completionHandler: CompletionHandler) {
            scope.launch {
                if (! runCatching { Recognition.stopRecognition() }.isSuccess) {
                    completionHandler.onError(Exception("Can not stop recognition."))
                } else {
                    completionHandler.onSuccess(true)
                }
            }
        }

        fun requestHypothesis(completionHandler: CompletionHandler) {
            scope.launch {
                // Neither requestHypothesis nor setExpectedHypothesis is wrapped in runCatching.
                // onSuccess(true) is reached only if the call returns normally, and a throw skips
                // the handler.
                Recognition.requestHypothesis()
                completionHandler.onSuccess(true)
            }
        }

        fun setExpectedHypothesis(hypo: String, completionHandler: CompletionHandler) {
            scope.launch {
                Recognition.setExpectedHypothesis(hypo)
                completionHandler.onSuccess(true)
            }
        }

        fun checkPhrases(dictionaryName: String,
                         phrases: List<String>,
                         completionHandler: CompletionHandler) {
            scope.launch {
                // Collects the phrases the dictionary does not accept
                val ret = arrayListOf<String>()
                // Each phrase is checked in its own call with a one-element list and looked up in
                // the returned map by the phrase itself. A missing entry, or an inDictionary other
                // than true, marks the phrase as not accepted. Example: for ["hello", "xqz"] where
                // only "hello" comes back with inDictionary true, onSuccess receives ["xqz"]. An
                // empty input gives an empty list, and a rejected phrase listed twice appears
                // twice.
                phrases.forEach {
                    if (Recognition.checkPhrases(dictionaryName, listOf(it))[it]?.inDictionary != true) {
                        ret.add(it)
                    }
                }
                completionHandler.onSuccess(ret)
            }
        }

        interface RecognitionCallback {
            fun onIsPreparing(isPreparing: Boolean)
            fun onIsRecognizing(isRecognizing: Boolean)
        }

        interface HypothesesCallback {
            fun onHypotheses(hypos: Recognition.Hypotheses)
        }
    }

    /**
     * nextElement calls the same Training.nextElement as InterOpTraining.nextElement and forwards
     * its result unchanged to onSuccess.
     */
    class InterOpServerHealth() {
        private val scope = CoroutineScope(Dispatchers.Default)

        fun nextElement(completionHandler: CompletionHandler) {
            scope.launch {
                completionHandler.onSuccess(Training.nextElement())
            }
        }
    }

    /**
     * Forwards the isAdapting flow to a callback and runs the per-writer model operations. Each of
     * the three model calls passes its underlying result to onSuccess as is. There is no error
     * path, so a throw leaves the handler uncalled.
     */
    class InterOpModelManager() {
        private val scope = CoroutineScope(Dispatchers.Default)

        internal var callback: ModelManagerCallback? = null

        init {
            scope.launch {
                ModelManager.isAdapting.collect { callback?.onIsAdapting(it) }
            }
        }

        fun setCallback(callback: ModelManagerCallback) {
            this.callback = callback
        }

        fun trainIndividualModel(writerId: Long, completionHandler: CompletionHandler) {
            scope.launch {
                val isOk = ModelManager.trainIndividualModel(writerId)
                completionHandler.onSuccess(isOk)
            }
        }

        fun hasIndividualModel(writerId: Long, completionHandler: CompletionHandler) {
            scope.launch {
                val hasIndivModel = ModelManager.hasIndividualModel(writerId)
                completionHandler.onSuccess(hasIndivModel)
            }
        }

        fun resetIndividualModel(writerId: Long, completionHandler: CompletionHandler) {
            scope.launch {
                val result = ModelManager.resetIndividualModel(writerId)
                completionHandler.onSuccess(result)
            }
        }

        interface ModelManagerCallback {
            fun onIsAdapting(isAdapting: Boolean)
        }
    }

    /**
     * Forwards three Training flows to one TrainingCallback and runs the recording calls, each
     * reporting only through onSuccess.
     */
    class InterOpTraining() {
        private val scope = CoroutineScope(Dispatchers.Default)

        internal var callback: TrainingCallback? = null

        init {
            scope.launch {
                Training.isUploadingRecordings.collect { callback?.onIsUploadingRecordings(it) }
            }

            scope.launch {
                Training.isRecording.collect { callback?.onIsRecording(it) }
            }

            scope.launch {
                Training._invalidElements.collect { callback?.onInvalidElements(it) }
            }
        }

        fun setCallback(callback: TrainingCallback) {
            this.callback = callback
        }

        /**
         * npt may be null and is passed to Training.startRecording unchanged; an
         * InterOpNetworkProgressTracker fits here. Whatever startRecording returns becomes the
         * success value, with no error path.
         */
        fun startRecording(writerId: Long,
                           wordList: List<String>,
                           npt: NetworkProgressTracker?,
                           completionHandler: CompletionHandler) {
            scope.launch {
                val ok = Training.startRecording(writerId, wordList, npt)
                completionHandler.onSuccess(ok)
            }
        }

        fun nextElement(completionHandler: CompletionHandler) {
            scope.launch {
                completionHandler.onSuccess(Training.nextElement())
            }
        }

        fun stopRecording(completionHandler: CompletionHandler) {
            scope.launch {
                // No result from Training.stopRecording is used. onSuccess(true) follows whenever
                // the call returns normally.
                Training.stopRecording()
                completionHandler.onSuccess(true)
            }
        }

        interface TrainingCallback {
            fun onIsUploadingRecordings(isUploading: Boolean)
            fun onIsRecording(isRecording: Boolean)
            fun onInvalidElements(elements: List<String>)
        }
    }

    class InterOpWriterManager() {
        /**
         * This is the only wrapper here that uses Dispatchers.IO rather than Default, so its
         * handler runs on an IO thread.
         */
        private val scope = CoroutineScope(Dispatchers.IO)

        fun createWriter(handedness: Handedness, yearOfBirth: Int, completionHandler: CompletionHandler) {
            scope.launch {
                val ret = WriterManager.createWriter(handedness, yearOfBirth)
                // A return of 0L is treated as failure. Any other value, for example 42L, is
                // handed to onSuccess unchanged as a Long.
                if (ret == 0L) {
                    completionHandler.onError(Exception("Can not create writer."))
                } else {
                    completionHandler.onSuccess(ret)
                }
            }
        }
    }
}
