/*
 * Connects to a pen peripheral through the Nordic BLE manager and copies what it reports into the
 * BluetoothRepository stores. During service discovery the library calls
 * isRequiredServiceSupported, which collects the GATT characteristics into a CharacteristicStore
 * and enables their notifications. Then initialize uses that store to register notification
 * callbacks and queue the device-information reads. The shared `queue` field ties initialize to
 * sendDeviceInformation, so reads must be added after the queue is rebuilt and before it is
 * enqueued. onServicesInvalidated clears every store so the next connection starts from empty.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.delegates

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import com.teltetec.digipenlibrary.core.ContextHelper
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository
import com.teltetec.digipenlibrary.modules.bluetooth.CharacteristicStore
import com.teltetec.digipenlibrary.modules.bluetooth.DeviceCharacteristic
import com.teltetec.digipenlibrary.modules.bluetooth.NotificationCharacteristic
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DPUUIDs

import java.time.Duration

import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.RequestQueue
import no.nordicsemi.android.ble.data.Data

class BluetoothCallbacks : BleManager(ContextHelper.applicationContext!!) {

    /**
     * Shared by initialize and sendDeviceInformation; each read is appended here and nothing is
     * sent until initialize enqueues the whole queue.
     */
    private lateinit var queue: RequestQueue

    /**
     * Gives the lateinit field a value at construction; initialize replaces it with a fresh queue
     * on every connection.
     */
    init {
        queue = beginAtomicRequestQueue()
            .add(requestMtu(247))
    }

    override fun initialize() {
        // The queue is rebuilt on every connection so reads queued for an earlier connection are
        // not reused; the 247-byte MTU request runs before any read.
        queue = beginAtomicRequestQueue()
            .add(requestMtu(247))

        // When the device reports no name, the builder keeps its current value.
        bluetoothDevice?.name?.let {
            val newDevice = BluetoothRepository.Device.Builder.get()
                .copy(it)

            BluetoothRepository.Device.Builder.set(newDevice)
        }

        // These use the characteristics stored by isRequiredServiceSupported, which runs before
        // initialize.
        sendNotifications(BluetoothRepository.Characteristics.SettingsCharacteristic)
        sendNotifications(BluetoothRepository.Characteristics.StreamingCharacteristic)
        sendNotifications(BluetoothRepository.Characteristics.BatteryCharacteristic)

        // Each call only appends a read to the queue; the replies fill the Device builder.
        sendDeviceInformation(BluetoothRepository.Characteristics.ManufacturerNameCharacteristic)
        sendDeviceInformation(BluetoothRepository.Characteristics.ModelNumberCharacteristic)
        sendDeviceInformation(BluetoothRepository.Characteristics.SerialNumberCharacteristic)
        sendDeviceInformation(BluetoothRepository.Characteristics.HardwareRevisionCharacteristic)
        sendDeviceInformation(BluetoothRepository.Characteristics.FirmwareRevisionCharacteristic)
        // Sends the MTU request and then the five reads in order; updateDeviceInformation runs
        // only when the queue is done.
        queue.done { updateDeviceInformation() }.enqueue()
    }

    /**
     * Missing services leave their characteristics null; they are stored anyway, and the
     * repository's isValid decides whether the device is accepted.
     */
    override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
        val batteryService = gatt.getService(DPUUIDs.BA_SERVICE)
        val informationService = gatt.getService(DPUUIDs.DI_SERVICE)
        val digipenService = gatt.getService(DPUUIDs.DP_CECIL_SERVICE)

        val digipenSettings = digipenService?.getCharacteristic(DPUUIDs.DP_SETTINGS)
        val digipenStream = digipenService?.getCharacteristic(DPUUIDs.DP_STREAM)
        val batteryStatus = batteryService?.getCharacteristic(DPUUIDs.BA_CHAR)

        val characteristicStore = CharacteristicStore(
            settingsCharacteristic = digipenSettings,
            streamCharacteristic = digipenStream,
            batteryCharacteristic = batteryStatus,
            modelNumberCharacteristic = informationService?.getCharacteristic(DPUUIDs.DI_MODEL_NUMBER),
            manufacturerNameCharacteristic = informationService?.getCharacteristic(DPUUIDs.DI_MANUFACTURER_NAME),
            hardwareRevCharacteristic = informationService?.getCharacteristic(DPUUIDs.DI_HARDWARE_REV),
            firmwareRevCharacteristic = informationService?.getCharacteristic(DPUUIDs.DI_FIRMWARE_REV),
            serialNumberCharacteristic = informationService?.getCharacteristic(DPUUIDs.DI_SERIAL_NUMBER),
        )
        BluetoothRepository.Characteristics.setCharacteristics(characteristicStore)

        // Only these three characteristics get notifications; the helper skips any that are null.
        val listOfDigipenCharacteristic = listOf(digipenSettings, digipenStream, batteryStatus)
        enableNotificationsForDigipen(listOfDigipenCharacteristic)

        // A false result makes the library treat the device as unsupported.
        return BluetoothRepository.Characteristics.isValid()
    }

    /*
    * Enables notifications for every characteristic that was found, each with its own enqueue.
    * */
    private fun enableNotificationsForDigipen(characteristics: List<BluetoothGattCharacteristic?>) {
        // Each request is enqueued on its own, outside the atomic queue built in initialize.
        characteristics.forEach { characteristic ->
            characteristic?.let {
                enableNotifications(it).enqueue()
            }
        }
    }

    /**
     * Resets all the stores once the services are invalidated.
     */
    override fun onServicesInvalidated() {
        // Listeners receive the disconnect signal before the stores are cleared.
        BluetoothRepository.DisconnectNotifications.emit(true)

        BluetoothRepository.Device.Builder.reset()
        BluetoothRepository.Characteristics.reset()
        BluetoothRepository.BatteryLevel.reset()
        BluetoothRepository.Device.Information.reset()
    }

    override fun log(priority: Int, message: String) {
        // Disable all logging.
    }

    /*
    * Connect the BLE device with a timeout and retries; auto connect stays off.
    * */
    fun connectPeripheral(device: BluetoothDevice) {
        // With the constants below this means a 10,000 ms timeout and up to 3 retries spaced 100
        // ms apart.
        connect(device)
            .timeout(connectionTimeout)
            .retry(CONNECTION_RETRY_TIME, connectionRetryDelay)
            .useAutoConnect(false)
            .enqueue()
    }

    /**
     * Queued like the other requests, so it runs after any request already pending.
     */
    fun disconnectDevice() = disconnect().enqueue()

    private fun sendNotifications(characteristic: NotificationCharacteristic<BluetoothGattCharacteristic?>) {
        // Forwards the raw bytes of every notification; a notification with a null value is
        // dropped.
        setNotificationCallback(characteristic.get()).with { _, data ->
            data.value?.let { characteristic.emitNotifications(it) }
        }
    }

    private fun sendDeviceInformation(characteristic: DeviceCharacteristic<BluetoothGattCharacteristic?>) {
        val readValue = readCharacteristic(characteristic.get()).with { _, data ->
            val dataReceived = data.value?.decodeToString() ?: "?"

            characteristic.setBuilder(dataReceived)
        }
        // The read is only sent later, when initialize enqueues the queue.
        queue.add(readValue)
    }

    fun writeToSettingsCharacteristic(value: ByteArray) {
        // Does nothing when the settings characteristic was not discovered.
        val characteristicValue =
            BluetoothRepository.Characteristics.SettingsCharacteristic.get() ?: return
        val byteData = Data(value)

        writeCharacteristic(characteristicValue, byteData, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT).enqueue()
    }

    private fun updateDeviceInformation() {
        val newInformation = BluetoothRepository.Device.Builder.get()

        // If the builder is not valid, the previously published Information stays unchanged.
        if (newInformation.isValid()) {
            BluetoothRepository.Device.Information.set(newInformation)
        }
    }

    companion object {
        private const val CONNECTION_RETRY_TIME = 3
        /**
         * 10 seconds, stored as 10,000 ms.
         */
        private val connectionTimeout = Duration.ofSeconds(10).toMillis()
        /**
         * 100 ms as an Int, the type the retry call takes.
         */
        private val connectionRetryDelay = Duration.ofMillis(100).toMillis().toInt()
    }
}
