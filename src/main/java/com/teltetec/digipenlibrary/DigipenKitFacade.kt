package com.teltetec.digipenlibrary

import com.teltetec.digipenlibrary.core.BaseFlowRegistry
import com.teltetec.digipenlibrary.core.DigipenException
import com.teltetec.digipenlibrary.core.GlobalScope
import com.teltetec.digipenlibrary.core.SemVer
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegateImpl
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DeviceInformation
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DigipenDevice
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository
import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationBundle
import com.teltetec.digipenlibrary.modules.command.CommandRepository
import com.teltetec.digipenlibrary.modules.command.SettingsProvider
import com.teltetec.digipenlibrary.modules.command.TransactionService
import com.teltetec.digipenlibrary.modules.command.dtos.SamplingRate
import com.teltetec.digipenlibrary.modules.download.DownloadRepository
import com.teltetec.digipenlibrary.modules.firmware.FirmwareRepository
import com.teltetec.digipenlibrary.modules.firmware.delegates.DfuDelegate
import com.teltetec.digipenlibrary.modules.firmware.delegates.DfuDelegateImpl
import com.teltetec.digipenlibrary.modules.firmware.dtos.FirmwareUpdateState
import com.teltetec.digipenlibrary.modules.statemachine.CalibratingTransition
import com.teltetec.digipenlibrary.modules.statemachine.CalibrationEvent
import com.teltetec.digipenlibrary.modules.statemachine.ConnectedState
import com.teltetec.digipenlibrary.modules.statemachine.ConnectionEvent
import com.teltetec.digipenlibrary.modules.statemachine.FirmwareTransition
import com.teltetec.digipenlibrary.modules.statemachine.FirmwareUpdateEvent
import com.teltetec.digipenlibrary.modules.statemachine.IdleState
import com.teltetec.digipenlibrary.modules.statemachine.RenameEvent
import com.teltetec.digipenlibrary.modules.statemachine.RenameTransition
import com.teltetec.digipenlibrary.modules.statemachine.ScanningEvent
import com.teltetec.digipenlibrary.modules.statemachine.ScanningState
import com.teltetec.digipenlibrary.modules.statemachine.ShutdownEvent
import com.teltetec.digipenlibrary.modules.statemachine.StartStreamingTransition
import com.teltetec.digipenlibrary.modules.statemachine.StateMachineRepository
import com.teltetec.digipenlibrary.modules.statemachine.StopStreamingTransition
import com.teltetec.digipenlibrary.modules.statemachine.StreamingEvent
import com.teltetec.digipenlibrary.modules.statemachine.StreamingState
import com.teltetec.digipenlibrary.modules.statemachine.dtos.MachineEvent
import com.teltetec.digipenlibrary.modules.stream.StreamConfiguration
import com.teltetec.digipenlibrary.modules.stream.StreamRepository
import com.teltetec.digipenlibrary.modules.stream.dtos.CalibrationType
import com.teltetec.utilitylibrary.SensorSample

import io.github.aakira.napier.DebugAntilog
import io.github.aakira.napier.Napier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Primary entry point for the Digipen SDK.
 *
 * Manages the full lifecycle of a Digipen device: scanning, connecting, streaming sensor data,
 * calibrating, renaming, updating firmware, and shutting down. Most operations are suspending
 * functions that send events to an internal state machine and await the expected resulting state.
 *
 * Observable [StateFlow]s (`isReady`, `isStreaming`, `discoveredDevices`, etc.) are exposed for
 * UI binding. For continuous event streams (sensor samples, variance), use the [SharedFlow][kotlinx.coroutines.flow.SharedFlow]
 * properties directly.
 *
 * Optionally provide a [PeripheralDelegate] and/or [DfuDelegate] for platform-specific BLE and
 * firmware update implementations. They default to [PeripheralDelegateImpl] and [DfuDelegateImpl].
 */
class DigipenKitFacade(
    private val peripheralDelegate: PeripheralDelegate = PeripheralDelegateImpl(),
    dfuDelegate: DfuDelegate = DfuDelegateImpl(),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
    private val conf: Configuration = Configuration()
) {

    internal val stateMachine = StateMachine(scope)
    private val settingsProvider = SettingsProvider(TransactionService(), peripheralDelegate)
    private val di = DigipenDI(stateMachine, peripheralDelegate, settingsProvider, dfuDelegate)

    init {
        // GlobalScope is shared by the whole process, so each new facade replaces the factory with
        // its own scope.
        GlobalScope.factory = { scope }
        // Starting in IdleState gives the machine a non-null current state, which
        // sendEventAndAwait waits for before sending anything.
        stateMachine.start(IdleState)
        Napier.base(DebugAntilog())
        // Runs after the machine has started, so the tracker's first collected state is IdleState
        // and the ready flag starts out false.
        initializeStateTracking()
    }

    /** True once the device has reached the connected state; false again when it returns to idle. */
    val isReady: StateFlow<Boolean> = StateMachineRepository.IsReady.observe()

    /** True when a BLE scan is actively running. */
    val isScanning: StateFlow<Boolean> = StateMachineRepository.IsScanning.observe()

    /** True when the device is streaming sensor data. */
    val isStreaming: StateFlow<Boolean> = StateMachineRepository.IsStreaming.observe()

    /** True while a calibration sequence is in progress. */
    val isCalibrating: StateFlow<Boolean> = StateMachineRepository.IsCalibrating.observe()

    /** True while a renaming operation is in progress. */
    val isRenaming: StateFlow<Boolean> = StateMachineRepository.IsRenaming.observe()

    /** True while a firmware update is in progress. */
    val isFirmwareUpdating: StateFlow<Boolean> = StateMachineRepository.IsFirmwareUpdating.observe()

    /** Devices found during the most recent BLE scan. */
    val discoveredDevices: StateFlow<List<DigipenDevice>> =
        BluetoothRepository.Scanning.ScannedDevices.observe()

    /** The current battery level of the connected device. */
    val batteryLevel: StateFlow<Int> = BluetoothRepository.BatteryLevel.observe()

    /** Information about the connected device, including its firmware revision. */
    val deviceInformation: StateFlow<DeviceInformation> = BluetoothRepository.Device.Information.observe()

    /** The name of the current state machine state (e.g. "IdleState"), or null if there is none. */
    val stateMachineFlow: Flow<String?> =
        stateMachine.currentState.map { it?.let { state -> state::class.simpleName } }

    /** Sensor samples reported by the device. */
    val sensorSamples: SharedFlow<SensorSample> = StreamRepository.SensorSamples.observe()

    /** Variance of the combined magnitude across all three axes. */
    val varianceFlow: SharedFlow<Float> = StreamRepository.Variance.observe()

    /** Variance of the combined magnitude across all three axes over a rolling window. */
    val rollingVarianceFlow: SharedFlow<Float> = StreamRepository.RollingVariance.observe()

    /** Raw pressure value as it is reported by the device. */
    val rawPressureFlow: SharedFlow<Float> = StreamRepository.RawPressure.observe()

    /** Calibration events emitted while streaming. */
    val calibrationEventFlow: SharedFlow<Boolean> = StreamRepository.CalibrationsEvent.observe()

    /** Calibration progress. */
    val calibrationProgress: StateFlow<Float> = CalibrationRepository.Progress.observe()

    /** Firmware installation progress. */
    val firmwareUpdateProgress: StateFlow<Float> = FirmwareRepository.InstallationProgress.observe()

    /** Current phase of the firmware update process. */
    val firmwareUpdateState: StateFlow<FirmwareUpdateState> = FirmwareRepository.UpdateState.observe()

    /** Starts scanning for nearby Digipen devices. */
    suspend fun startScan() =
        sendEventAndAwait(ScanningEvent.StartScanning, listOf(ScanningState))

    /** Stops the active BLE scan. */
    suspend fun stopScan() =
        sendEventAndAwait(ScanningEvent.StopScanning, listOf(IdleState, ConnectedState))

    /** Connects to the device identified by [identifier]. Throws if already connected or identifier is null. */
    suspend fun connect(identifier: String?) {
        // The null check runs before the connection check, so a null identifier always fails with
        // MissingIdentifier.
        ensureIdentifierIsSet(identifier)
        ensureDeviceIsNotConnected()
        // Stored before the event is sent, so that the connect step has an identifier to read. A
        // failed attempt leaves the value in place.
        BluetoothRepository.Device.Identifier.set(identifier)
        // Uses the connection timeout instead of the default one.
        sendEventAndAwait(ConnectionEvent.StartConnect, listOf(ConnectedState), conf.connectionTimeout)
    }

    /** Disconnects from the currently connected device. */
    suspend fun disconnect() =
        sendEventAndAwait(ConnectionEvent.StartDisconnect, listOf(IdleState))

    /** Starts streaming sensor data from the connected device. */
    suspend fun startStreaming(
        samplingRate: SamplingRate = SamplingRate.SR_100HZ,
        scaled: Boolean = false,
        testMode: Boolean = false,
        calibrationType: CalibrationType = CalibrationType.THRESHOLD
    ) {
        ensureDeviceIsConnected()
        // Replaces any earlier stream configuration before the event is sent, so the streaming
        // transition uses these arguments.
        StreamRepository.Configuration.set(
            StreamConfiguration(
                samplingRate = samplingRate,
                testMode = testMode,
                scaled = scaled,
                calibrationType = calibrationType
            )
        )
        sendEventAndAwait(StreamingEvent.StartStreaming, listOf(StreamingState))
    }

    /** Stops the active data stream. */
    suspend fun stopStreaming() {
        ensureDeviceIsConnected()
        sendEventAndAwait(StreamingEvent.StopStreaming, listOf(ConnectedState))
    }

    /**
     * Starts a full calibration sequence and waits for the result.
     *
     * @return The calibration bundle converted to human-readable values.
     * @throws DigipenException.Calibration.CalibrationFailed if the bundle is null after the sequence completes.
     */
    suspend fun startCalibration(): CalibrationBundle {
        ensureDeviceIsConnected()
        // Calibration always runs with a default StreamConfiguration and discards the settings
        // from the last startStreaming call.
        StreamRepository.Configuration.set(StreamConfiguration())
        CalibrationRepository.Bundle.reset()
        sendEventAndAwait(
            CalibrationEvent.StartCalibrating,
            listOf(ConnectedState),
            conf.calibrationTimeout,
            CalibratingTransition
        )

        // Reads the bundle only after the run has passed CalibratingTransition and is back in
        // ConnectedState, as its first step stores the pen's previous bundle. A null bundle (a
        // stopped run) is reported as CalibrationFailed.
        return CalibrationRepository.Bundle.get()?.toHumanReadable()
            ?: throw DigipenException.Calibration.CalibrationFailed
    }

    /** Stops a calibration sequence */
    suspend fun stopCalibration(){
        ensureDeviceIsConnected()
        sendEventAndAwait(
            CalibrationEvent.StopCalibrating,
            listOf(ConnectedState)
        )
    }

    /** Retrieves the previously saved calibration bundle from device. */
    suspend fun getCalibration(): CalibrationBundle {
        ensureDeviceIsConnected()
        // Clears the stored bundle so that the await below returns the one fetched by this call.
        CalibrationRepository.Bundle.reset()
        sendEventAndAwait(CalibrationEvent.GetCalibration, listOf(ConnectedState))

        return CalibrationRepository.Bundle.await()?.toHumanReadable()
            ?: throw DigipenException.Calibration.CalibrationFailed

    }

    /** Renames the connected device. Name must be between [MIN_NAME_LENGTH] and [MAX_NAME_LENGTH] characters. */
    suspend fun rename(name: String) {
        ensureNameLength(name)
        ensureDeviceIsConnected()
        BluetoothRepository.Device.Rename.set(name)
        // Unlike most operations, this one only sends the event. It returns without waiting for
        // the rename to finish and has no timeout.
        stateMachine.sendEvent(RenameEvent.StartRenaming)
    }

    /**
     * Starts a firmware update on the connected device.
     * Unless [forceUpdate] is set, the battery level, connection and firmware version are checked first.
     */
    suspend fun firmwareUpdate(forceUpdate: Boolean = false) {
        // forceUpdate skips every check, including the connection check, before the update event
        // is sent.
        if (!forceUpdate){
            // The battery is checked before the connection. A low battery is therefore reported
            // even when no device is connected.
            ensureBatteryLevel(conf.batteryThreshold)
            ensureDeviceIsConnected()
            // isLatestFirmware checks the connection again on its own.
            if (isLatestFirmware()) throw DigipenException.Firmware.FirmwareAlreadyLatest
        }
        // Uses the firmware update timeout, and the call waits until the machine is back in
        // ConnectedState.
        sendEventAndAwait(
            FirmwareUpdateEvent.StartUpdate,
            listOf(ConnectedState),
            conf.firmwareUpdateTimeout
        )
    }

    /** Sends a shutdown command to the connected device. */
    suspend fun shutdown() {
        ensureDeviceIsConnected()
        // Sent without waiting or a timeout, so the call returns before the device has shut down.
        stateMachine.sendEvent(ShutdownEvent.StartShutdown)
    }

    /** Logs the active/inactive status of all background jobs and flow states. */
    fun checkJobs() {
        StreamRepository.Jobs.areRunning()
        CalibrationRepository.Jobs.areRunning()
        BluetoothRepository.Jobs.areRunning()
        CommandRepository.Jobs.areRunning()
        StateMachineRepository.Jobs.areRunning()
        FirmwareRepository.Jobs.areRunning()
        DownloadRepository.Jobs.areRunning()
        BaseFlowRegistry.prettyPrintAllStates()
    }

    /** Logs the current boolean state flags (ready, scanning, streaming, etc.). */
    fun checkStates() {
        Napier.d(" IsReady: ${StateMachineRepository.IsReady.get()}")
        Napier.d(" IsScanning: ${StateMachineRepository.IsScanning.get()}")
        Napier.d(" IsStreaming: ${StateMachineRepository.IsStreaming.get()}")
        Napier.d(" IsCalibrating: ${StateMachineRepository.IsCalibrating.get()}")
        Napier.d(" IsRenaming: ${StateMachineRepository.IsRenaming.get()}")
    }

    /** Registers the firmware download URL used during [firmwareUpdate]. */
    fun setFirmwareUrl(firmwareUrl: String) {
        DownloadRepository.firmwareName = firmwareUrl
    }


    /** Returns true if the connected device is running the same or newer firmware than the registered one. */
    fun isLatestFirmware(): Boolean {
        ensureDeviceIsConnected()
        // Both the device revision and the registered firmware name are parsed as SemVer.
        val currentRev = SemVer.fromString(deviceInformation.value.firmwareRev)
        val availableRev = SemVer.fromString(DownloadRepository.firmwareName)

        // Equal versions count as latest, so an update to the same version is refused unless it is
        // forced.
        return currentRev.compareTo(availableRev) >= 0
    }

    /** Returns whether the peripheral delegate reports an already connected device. */
    private fun deviceIsConnected(): Boolean =
        peripheralDelegate.devicesAlreadyConnected()

    /**
     * Sends a state machine event and awaits reaching one of the [expectedStates].
     *
     * Waits for the state machine to have a current state before sending the event, then waits
     * for the machine to settle into one of the [expectedStates]; with [passing], only after it has
     * been in that state, as the machine may still be in an expected state when the event is sent.
     *
     * @throws DigipenException.Timeout if the state is not reached within [timeoutMs].
     */
    private suspend fun sendEventAndAwait(
        event: MachineEvent,
        expectedStates: List<MachineState>,
        timeoutMs: Long = conf.defaultTimeout,
        passing: MachineState? = null
    ) {
        // Blocks until the machine has a current state, so an event is never sent before start()
        // has run. The init block starts it in IdleState, so this normally returns at once.
        stateMachine.currentState.first { it != null }

        stateMachine.sendEvent(event)

        try {
            withTimeout(timeoutMs) {
                passing?.let { state -> stateMachine.currentState.first { it == state } }
                stateMachine.currentState.first { it in expectedStates }
            }
        } catch (e: TimeoutCancellationException) {
            // Turns the coroutine timeout into the SDK's own exception, tagged with the event's
            // class name and the limit that was used.
            throw DigipenException.Timeout(
                "waiting for ${event::class.simpleName}",
                timeoutMs
            )
        }
    }

    /**
     * The connection check asks the peripheral delegate, not the state machine or the IsReady
     * flag.
     */
    private fun ensureDeviceIsConnected() {
        if (!deviceIsConnected()) throw DigipenException.NotConnected
    }

    private fun ensureDeviceIsNotConnected() {
        if (deviceIsConnected()) throw DigipenException.AlreadyConnected
    }

    private fun ensureBatteryLevel(threshold: Int) {
        val battery = BluetoothRepository.BatteryLevel.get()
        // The threshold itself is too low. For example, with a threshold of 20, a battery level of
        // 20 throws and 21 passes.
        if (battery <= threshold) throw DigipenException.Firmware.BatteryTooLow(battery)
    }

    private fun ensureNameLength(name: String) {
        // Both bounds are inclusive. With the limits below, 5 to 25 characters are accepted, while
        // 4 or 26 are rejected. Length counts UTF-16 chars.
        if (name.length > MAX_NAME_LENGTH) {
            throw DigipenException.Rename.NameTooLong(MAX_NAME_LENGTH)
        }

        if (name.length < MIN_NAME_LENGTH) {
            throw DigipenException.Rename.NameTooShort(MIN_NAME_LENGTH)
        }
    }

    private fun ensureIdentifierIsSet(identifier: String?) {
        if (identifier == null) throw DigipenException.Connection.MissingIdentifier
    }

    /** Starts a background job that syncs state machine states to the state repository. */
    private fun initializeStateTracking() {
        // The job is stored in the repository so that checkJobs can report whether it is still
        // active.
        StateMachineRepository.Jobs.StateTracker.set(launchGlobal {
            stateMachine.currentState.collect { state ->
                StateMachineRepository.IsScanning.set(state == ScanningState)
                // Also true during the start and stop transitions, so the flag stays set until
                // StopStreamingTransition has finished.
                StateMachineRepository.IsStreaming.set(
                    state == StreamingState ||
                            state == StartStreamingTransition ||
                            state == StopStreamingTransition
                )
                // The calibrating, renaming and firmware flags are true only while their
                // transition state is current.
                StateMachineRepository.IsCalibrating.set(state == CalibratingTransition)
                StateMachineRepository.IsRenaming.set(state == RenameTransition)
                StateMachineRepository.IsFirmwareUpdating.set(state == FirmwareTransition)

                // other states leave the ready flag unchanged
                if (state == ConnectedState) StateMachineRepository.IsReady.set(true)
                else if (state == IdleState) StateMachineRepository.IsReady.set(false)
            }
        })
    }

    companion object {
        /**
         * Used by ensureNameLength as inclusive limits on the length of the new name.
         */
        const val MAX_NAME_LENGTH = 25
        const val MIN_NAME_LENGTH = 5
    }
}
