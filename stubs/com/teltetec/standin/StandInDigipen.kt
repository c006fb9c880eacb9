// Stand-in for the Bluetooth LE handwriting pen (the Digipen device), which this machine does not
// have. It sits behind the SDK's own device interfaces IDigipen / IDigipenInternal: a scan finds
// one pen, connect/disconnect change the ready state, the battery is reported, and while the SDK
// streams it sends 100 Hz sensor samples of a lifted pen. It writes only what it is told
// (write(text), a test's or the start's call): a stroke of pressed samples that carry the text,
// one character a sample (its code in gyroX), then the lift, so the SDK's pen-down observer sees
// the stroke and the recognition stand-in reads the text from the uploaded samples. Register it
// as IDigipen in the DI graph (see SharedTeltetecGlobalModule) to use it instead of the Bluetooth
// pen.
package com.teltetec.standin

import com.teltetec.digipenlibrary.core.DigipenException
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DeviceInformation
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DigipenDevice
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.RssiLevel
import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationBundle
import com.teltetec.kathylib.digipen.DigipenInternal
import com.teltetec.kathylib.digipen.interfaces.IDigipen
import com.teltetec.kathylib.digipen.interfaces.IDigipenInternal
import com.teltetec.utilitylibrary.SensorSample
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class StandInDigipen(
    private val penName: String = "Digipen",
    private val batteryLevel: Int = 80,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
) : IDigipen, IDigipenInternal {

    private val identifier = "standin-$penName"

    override val isReady = MutableStateFlow(false)
    override val isStreaming: StateFlow<Boolean> get() = streaming
    override val isScanning = MutableStateFlow(false)
    override val isCalibrating = MutableStateFlow(false)
    override val isFirmwareUpdating = MutableStateFlow(false)
    override val discoveredDevices = MutableStateFlow<List<DigipenDevice>>(emptyList())
    override val battery = MutableStateFlow(0)
    override val deviceInformation = MutableStateFlow(DeviceInformation())
    override val firmwareUpdateProgress = MutableStateFlow(0f)
    override val calibrationProgress = MutableStateFlow(0f)

    override val sensorSamples = MutableSharedFlow<SensorSample>(extraBufferCapacity = 256)
    override val samplingRate: Int = 100
    override val streaming = MutableStateFlow(false)
    override var calibrationBundle: CalibrationBundle? = null
    override val defaultCalib: String get() = DigipenInternal.defaultCalib

    private var streamJob: Job? = null
    private val strokes = ConcurrentLinkedQueue<Pair<String, CountDownLatch>>()

    /** The user writes [text] on the paper; returns once the pen is lifted after it. */
    fun write(text: String) {
        val lifted = CountDownLatch(1)
        strokes += text to lifted
        lifted.await(10, TimeUnit.SECONDS)
    }

    override suspend fun startScan() {
        isScanning.value = true
        // as a Bluetooth scan, it finds the pen a moment after it started, not within the call
        scope.launch {
            delay(1000)
            discoveredDevices.value = listOf(
                DigipenDevice(null, identifier, RssiLevel.HIGH, penName, Clock.System.now().toEpochMilliseconds())
            )
        }
    }

    override suspend fun stopScan() {
        isScanning.value = false
    }

    override suspend fun connect(identifier: String) {
        if (isReady.value) return
        if (discoveredDevices.value.none { it.identifier == identifier }) {
            throw IllegalStateException("No pen with identifier $identifier was found")
        }
        deviceInformation.value = DeviceInformation(penName, "Stand-in", "Digipen", identifier, "1", "1.0.0")
        isReady.value = true
        battery.value = batteryLevel
    }

    override suspend fun disconnect() {
        stopStream()
        isReady.value = false
        battery.value = 0
    }

    override suspend fun startCalibration() {
        if (!isReady.value) throw DigipenException.NotConnected
        isCalibrating.value = true
        calibrationProgress.value = 1f
        calibrationBundle = CalibrationBundle.createDummyCalibrationBundle()
        isCalibrating.value = false
    }

    override suspend fun stopCalibration() {
        isCalibrating.value = false
    }

    @Deprecated("Might be removed in the future. Please save the pen identifier in your app, then you can assign custom names yourselves.")
    override suspend fun rename(name: String) {
        deviceInformation.value = deviceInformation.value.copy(name = name)
    }

    override fun needsFirmwareUpdate(): Boolean = false

    override suspend fun firmwareUpdate() {
        firmwareUpdateProgress.value = 1f
    }

    override suspend fun startStream() {
        if (!isReady.value) throw DigipenException.NotConnected
        if (streamJob?.isActive == true) return
        streaming.value = true
        streamJob = scope.launch {
            var counter = 0
            while (isActive) {
                // a lifted sample while nothing is written; a stroke is 0.3 s pressed (longer for a
                // longer text), then 0.3 s lifted
                val stroke = strokes.poll()
                val text = stroke?.first.orEmpty()
                val pressed = if (stroke == null) 0 else maxOf(30, text.length)
                for (i in 0 until pressed + if (stroke == null) 1 else 30) {
                    sensorSamples.emit(
                        SensorSample(
                            Clock.System.now().toEpochMilliseconds(),
                            null, null, null,
                            0f, 0f, 1f,
                            text.getOrNull(i)?.code?.toFloat() ?: 0f, 0f, 0f,
                            null, null, null,
                            if (i < pressed) 0.8f else 0f, null,
                            counter.toUShort(),
                            true
                        )
                    )
                    counter = (counter + 1) % 65536
                    delay(1000L / samplingRate)
                }
                stroke?.second?.countDown()
            }
        }
    }

    override suspend fun stopStream() {
        streamJob?.cancel()
        streamJob = null
        streaming.value = false
    }
}
