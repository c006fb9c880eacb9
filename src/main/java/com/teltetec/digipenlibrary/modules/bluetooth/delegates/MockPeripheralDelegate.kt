/*
 * Simulates a pen peripheral without Bluetooth hardware. Settings frames written to it are parsed
 * and answered with framed ACK responses on the repository's settings notifications. Scanning
 * publishes a rotating set of fake devices, and connect and disconnect only change local flags and
 * repository state. The calibration bytes, the transaction counter and the connection flag are
 * mutable instance state shared by these paths, and a collector started at construction clears the
 * connection flag when a firmware update reports Completed.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.delegates

import com.teltetec.digipenlibrary.core.StreamingDataGenerator
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DeviceInformation
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DigipenDevice
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.RssiLevel
import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationBundle
import com.teltetec.digipenlibrary.modules.command.SettingsProvider
import com.teltetec.digipenlibrary.modules.command.dtos.SensorScalingFactors
import com.teltetec.digipenlibrary.modules.command.dtos.toByteArray
import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands
import com.teltetec.digipenlibrary.modules.command.enums.SettingsResponse
import com.teltetec.digipenlibrary.modules.firmware.FirmwareRepository
import com.teltetec.digipenlibrary.modules.firmware.dtos.FirmwareUpdateState
import io.github.aakira.napier.Napier
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

/**
 * Milliseconds, since delay takes milliseconds, so 10_000L is ten seconds between scan-list
 * rotations.
 */
const val MOCKING_DELAY = 10_000L

class MockPeripheralDelegate : PeripheralDelegate {
    private var isBluetoothOnStatus = true
    private var deviceConnectionStatus = false
    private var mockDeviceInformation = DeviceInformation(
        name = "MockDevice",
        manufacturerName = "MockManufacturer",
        modelNumber = "MockModel",
        serialNumber = "1234567890",
        hardwareRev = "7.8",
        firmwareRev = "4.8.0",
    )

    /**
     * Job that forwards generated sensor samples; START_STREAM cancels any earlier one before
     * storing a new one, and STOP_STREAM cancels it.
     */
    private var job: Job? = null

    //region SetupMocking
    private val streamingDataGenerator = StreamingDataGenerator()

    /**
     * Transaction id placed in every response frame; advanced by % 255 after each write, so it
     * cycles 0..254 and stays within makeRawResponse's 0..255 requirement.
     */
    private var transactionID = 0
    /**
     * Calibration payload returned by GET_CALIB; starts as the serialized dummy bundle and is
     * replaced by SET_CALIB.
     */
    private var calib = CalibrationBundle.createDummyCalibrationBundle().toByteArray()
    //endregion

    init {
        // Runs for the delegate's lifetime, so every Completed state seen after construction marks
        // the mock disconnected.
        launchGlobal {
            FirmwareRepository.UpdateState.observe().collect{ state ->
                if(state == FirmwareUpdateState.Completed){
                    Napier.d("Firmware update completed successfully in peripheral delegate.")
                    setDeviceConnectionStatus(false) // Reset connection status after firmware update
                }
            }
        }
    }

    /**
     * Byte 2 is the command code, byte 3 the unsigned payload length and the payload starts at
     * index 4. first throws on an unknown code, and slice throws if the declared length runs past
     * the array. Example: [0x2A, 5, c, 2, a, b, chk] yields data [a, b].
     */
    private fun parseCmd(raw: ByteArray): Triple<SettingsCommands, Int, ByteArray> {
        val code = raw[2]
        val cmd  = SettingsCommands.entries.first { it.cmd == code.toInt() }

        val len  = raw[3].toUByte().toInt()     // 0..255
        val data = raw.slice(4 until 4 + len).toByteArray()
        return Triple(cmd, len, data)
    }

    /**
     * Same payload extraction as parseCmd, for branches that need only the data bytes.
     */
    private fun getPayload(value: ByteArray): ByteArray {
        return value.slice(4 until (value[3].toUByte().toInt() + 4)).toByteArray()
    }

    // Frame: 0x2A, transaction id, response code, payload length, payload, XOR checksum seeded with 0xFF
    private fun makeRawResponse(
        transactionId: Int = 0,
        response: SettingsResponse,
        payload: ByteArray = byteArrayOf(),
    ): ByteArray {
        // Each value is packed into a single header byte, and a larger value would wrap when cast
        // with toByte.
        require(transactionId in 0..255) { "trId must be 0..255" }
        require(payload.size <= 255) { "payload must be \u2264255 bytes" }
        val header = byteArrayOf(
            SettingsProvider.PREAMBLE.toByte(),
            transactionId.toByte(),
            response.rsp.toByte(),
            payload.size.toByte(),
        )
        val frame = header + payload
        // Example: header [0x2A, 0, r, 0] with an empty payload gives 0xFF xor 0x2A = 0xD5, then
        // xor r. toInt sign-extends negative bytes, but toByte keeps only the low 8 bits, so the
        // checksum byte comes out the same.
        var checksum = 0xFF
        for (b in frame) {
            checksum = checksum xor b.toInt()
        }
        return frame + checksum.toByte()
    }

    /**
     * Every command is answered with ACK carrying this delegate's own counter, not byte 1 of the
     * request. The counter advances only after the response is built.
     */
    override suspend fun writeToSettingsCharacteristic(value: ByteArray) {
        val (command, _, _) = parseCmd(value)
        // All-zero factors, sent only for GET_SENSOR_SCALING_FACTORS.
        val scalingFactors = SensorScalingFactors(0.0f, 0.0f, 0.0f)
        val scalingFactorsBytes = scalingFactors.toByteArray()

        val responseBytes = when(command){
            SettingsCommands.GET_CALIB -> {
                makeRawResponse(transactionID, SettingsResponse.ACK, payload = calib)
            }
            SettingsCommands.GET_SENSOR_SCALING_FACTORS -> {
                makeRawResponse(transactionID, SettingsResponse.ACK, scalingFactorsBytes)
            }

            SettingsCommands.START_STREAM -> {
                // start generating sensor samples
                streamingDataGenerator.startStreamingSensorSamples()
                // Cancelling the earlier collector keeps a repeated START_STREAM from leaving an
                // old forwarder running alongside the new one.
                job?.cancel()
                // A fresh scope is made on each start, and the stored job is this class's handle
                // for cancelling it.
                job = CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                    streamingDataGenerator.sensorSamples.collect { samples ->
                        BluetoothRepository.StreamingNotifications.emit(samples)
                    }
                }

                makeRawResponse(transactionID, SettingsResponse.ACK)
            }
            SettingsCommands.STOP_STREAM -> {
                streamingDataGenerator.stopStreamingSensorSamples()
                job?.cancel()
                makeRawResponse(transactionID, SettingsResponse.ACK)
            }
            SettingsCommands.SET_CALIB -> {
                // Keeps only the payload bytes, so a later GET_CALIB returns exactly what was set.
                calib = getPayload(value)
                makeRawResponse(transactionID, SettingsResponse.ACK)
            }
            SettingsCommands.SET_BLE_NAME -> {
                // Marks the mock disconnected, then publishes the UTF-8 decoded name both as the
                // rename value and in the stored device information.
                setDeviceConnectionStatus(false)
                val bytes = getPayload(value)
                BluetoothRepository.Device.Rename.set(bytes.decodeToString())
                BluetoothRepository.Device.Information.update { deviceInformation ->
                    deviceInformation.copy(name = bytes.decodeToString())
                }
                makeRawResponse(transactionID, SettingsResponse.ACK)

            }
            else -> {
                makeRawResponse(transactionID, SettingsResponse.ACK)
            }
        }

        // % 255 takes 254 back to 0, so the value never reaches 255.
        transactionID = (transactionID + 1) % 255
        BluetoothRepository.SettingsNotifications.emitSuspended(responseBytes)
    }

    //region Connectivity Functions
    override fun devicesAlreadyConnected(): Boolean {
        return deviceConnectionStatus
    }

    /**
     * Publishes three of four fake devices at once, then every MOCKING_DELAY swaps a random
     * visible device with the hidden one. The visible list is republished with fresh RSSI values
     * and timestamps. stopScan does nothing here.
     */
    override fun startScan() {
        // generate mocked devices
        val mockedDevices = mutableListOf(
            createMockDevice("Alpha"),
            createMockDevice("Bravo"),
            createMockDevice("Charlie"),
            createMockDevice("Delta")
        )

        val visibleDevices = mockedDevices.take(3).toMutableList()
        val hiddenDevices = mockedDevices.drop(3).toMutableList()

        BluetoothRepository.Scanning.DiscoveredDevices.update {
            visibleDevices.toList()
        }

        BluetoothRepository.Jobs.UpdateDiscoveredDevices.set(
            launchGlobal {
                if(!isActive) return@launchGlobal
                delay(MOCKING_DELAY)
                // The hidden list always holds exactly one device, since each pass removes one and
                // adds one, so random never runs on an empty list.
                while (true) {
                    // Swap one visible device with a hidden one
                    val selectedVisible = visibleDevices.random()
                    visibleDevices.remove(selectedVisible)

                    val selectedHidden = hiddenDevices.random()
                    hiddenDevices.remove(selectedHidden)

                    visibleDevices.add(selectedHidden)
                    hiddenDevices.add(selectedVisible)

                    BluetoothRepository.Scanning.DiscoveredDevices.update {
                        visibleDevices.map {
                            it.copy(
                                rssi = RssiLevel.entries.random(),
                                lastScanned = Clock.System.now().toEpochMilliseconds()
                            )
                        }
                    }

                    // The isActive checks let a cancelled job leave the loop, and delay also
                    // throws on cancellation.
                    if(!isActive) return@launchGlobal
                    delay(MOCKING_DELAY)
                }
            }
        )
    }

    override fun isBluetoothOn(): Boolean {
        return isBluetoothOnStatus
    }

    /**
     * Publishes whatever mockDeviceInformation holds now, so setDeviceInformation affects only
     * later connects; battery is reported as 100.
     */
    override fun connect() {
        BluetoothRepository.Device.Information.set(mockDeviceInformation)
        setDeviceConnectionStatus(true)
        BluetoothRepository.BatteryLevel.update { 100 }
    }

    override fun stopScan() {
        // No-op for mock delegate
    }

    override fun disconnect() {
        Napier.d("Disconnecting from device...")
        setDeviceConnectionStatus(false)
    }
    //endregion

    //region Helper Functions for Testing
    @OptIn(kotlin.uuid.ExperimentalUuidApi::class)
    private fun createMockDevice(baseName: String): DigipenDevice {
        // Each call draws a random UUID, so every scan gives its devices new identifiers;
        // peripheral is null because no real device stands behind it.
        return DigipenDevice(
            peripheral = null,
            identifier = "Mock-${Uuid.random()}",
            rssi = RssiLevel.entries.random(),
            name = "MockDevice-$baseName",
            lastScanned = Clock.System.now().toEpochMilliseconds()
        )
    }

    fun setBluetoothOnStatus(status: Boolean) {
        isBluetoothOnStatus = status
    }

    /**
     * Also called by the firmware-completion collector, SET_BLE_NAME, connect and disconnect.
     */
    fun setDeviceConnectionStatus(status: Boolean){
        deviceConnectionStatus = status
    }

    fun setDeviceInformation(device: DeviceInformation){
        mockDeviceInformation = device
    }
    //endregion
}
