/*
 * Holds the library's Bluetooth pen state as nested singleton state flows, shared flows and jobs,
 * covering scanning, the connected device, its GATT characteristics, incoming notifications and
 * battery level. Notification characteristics route each incoming byte array either to a shared
 * flow or, for the battery, into the BatteryLevel state. Characteristic references arrive through
 * setCharacteristics, and isValid then tells whether enough of them are present. The top-level
 * reset cancels the jobs first and then returns most stores to their initial values.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import com.teltetec.digipenlibrary.core.BaseJob
import com.teltetec.digipenlibrary.core.BaseJobs
import com.teltetec.digipenlibrary.core.BaseSharedFlow
import com.teltetec.digipenlibrary.core.BaseStateFlow
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DeviceInformation
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DigipenDevice

/**
 * Hold the BLE Data and provide methods to manage it like [Jobs], [Scanning] devices, pair [Device], [Characteristics] and notifications...
 */
object BluetoothRepository {
    /**
     * Handle stored [DigipenDevice]
     *
     * set discovered devices by scanning.
     */
    object Scanning : BaseStateFlow<Boolean>(false) {

        object DiscoveredDevices : BaseStateFlow<List<DigipenDevice>>(listOf())

        object ConnectableDevices : BaseStateFlow<List<DigipenDevice>>(listOf()) {

            /**
             * Merges new devices into the current list, keeping existing entries and order, so
             * with the current list [A, B] and devices [B, C] the result is [A, B, C]; duplicates
             * inside devices itself are not filtered against each other.
             */
            fun add(devices: List<DigipenDevice>) {
                val actual = observe().value

                /** Keep only the [devices] not already present in [actual] (by identifier) */
                val filteredDevices = devices.filter { device ->
                    actual.none { it.identifier == device.identifier }
                }

                /** Set the new list to [actual] plus [filteredDevices]. */
                set(actual + filteredDevices)
            }

            /**
             * Returns the first stored device whose identifier matches exactly, or null when none
             * does.
             */
            fun find(identifier: String): DigipenDevice? {
                return get().find {
                    it.identifier == identifier
                }
            }
        }

        object ScannedDevices : BaseStateFlow<List<DigipenDevice>>(listOf())
    }

    /**
     * Device's stored infos.
     */
    object Device : BaseStateFlow<BluetoothDevice?>(null) {

        /** The identifier of the connected device. */
        object Identifier : BaseStateFlow<String?>(null)

        /** [DeviceInformation] being built from the device's characteristics. */
        object Builder : BaseStateFlow<DeviceInformation>(DeviceInformation())

        object Information : BaseStateFlow<DeviceInformation>(DeviceInformation())

        object Rename : BaseStateFlow<String?>(null)
    }

    /**
     * Handle stored GATT characteristics.
     *
     * The [setCharacteristics] method only sets the values that aren't null, so characteristics
     * set earlier aren't erased by a later [CharacteristicStore].
     */
    object Characteristics {

        /**
         * Each information characteristic is paired with the DeviceInformation property that it
         * corresponds to.
         */
        object ModelNumberCharacteristic : DeviceCharacteristic<BluetoothGattCharacteristic?>(null, DeviceInformation::modelNumber)
        object ManufacturerNameCharacteristic : DeviceCharacteristic<BluetoothGattCharacteristic?>(null, DeviceInformation::manufacturerName)
        object SerialNumberCharacteristic : DeviceCharacteristic<BluetoothGattCharacteristic?>(null, DeviceInformation::serialNumber)
        object FirmwareRevisionCharacteristic : DeviceCharacteristic<BluetoothGattCharacteristic?>(null, DeviceInformation::firmwareRev)
        object HardwareRevisionCharacteristic : DeviceCharacteristic<BluetoothGattCharacteristic?>(null, DeviceInformation::hardwareRev)
        /**
         * Incoming bytes are forwarded unchanged to StreamingNotifications, where collectors
         * receive them.
         */
        object StreamingCharacteristic : NotificationCharacteristic<BluetoothGattCharacteristic?>(null) {
            override fun emitNotifications(value: ByteArray) {
                StreamingNotifications.emit(value)
            }
        }
        /**
         * Incoming bytes are forwarded unchanged to SettingsNotifications.
         */
        object SettingsCharacteristic : NotificationCharacteristic<BluetoothGattCharacteristic?>(null) {
            override fun emitNotifications(value: ByteArray) {
                SettingsNotifications.emit(value)
            }
        }
        object BatteryCharacteristic : NotificationCharacteristic<BluetoothGattCharacteristic?>(null) {
            /**
             * Only the first byte is read, converted with Byte.toInt, so a notification starting
             * with 0x64 sets the level to 100 and any further bytes are ignored.
             */
            override fun emitNotifications(value: ByteArray) {
                /** Defaults to 0 when the value is empty. */
                BatteryLevel.set((value.getOrNull(0) ?: 0).toInt())
            }
        }

        fun setCharacteristics(characteristics: CharacteristicStore) {
            // The value is typed T? so that a missing characteristic can be skipped while the flow
            // keeps its non-null type parameter.
            fun <T> setIfNotNull(flow: BaseStateFlow<T>, value: T?) {
                if (value != null) {
                    flow.set(value)
                }
            }

            characteristics.apply {
                setIfNotNull(SettingsCharacteristic, settingsCharacteristic)
                setIfNotNull(StreamingCharacteristic, streamCharacteristic)
                setIfNotNull(BatteryCharacteristic, batteryCharacteristic)
                setIfNotNull(ModelNumberCharacteristic, modelNumberCharacteristic)
                setIfNotNull(ManufacturerNameCharacteristic, manufacturerNameCharacteristic)
                setIfNotNull(HardwareRevisionCharacteristic, hardwareRevCharacteristic)
                setIfNotNull(FirmwareRevisionCharacteristic, firmwareRevCharacteristic)
                setIfNotNull(SerialNumberCharacteristic, serialNumberCharacteristic)
            }
        }

        /**
         * Settings is the only one of the eight characteristics not required here, so a device
         * without it can still be valid.
         */
        fun isValid(): Boolean {
            return StreamingCharacteristic.get() != null &&
                    BatteryCharacteristic.get() != null &&
                    ManufacturerNameCharacteristic.get() != null &&
                    ModelNumberCharacteristic.get() != null &&
                    SerialNumberCharacteristic.get() != null &&
                    HardwareRevisionCharacteristic.get() != null &&
                    FirmwareRevisionCharacteristic.get() != null
        }

        /**
         * Clears all eight characteristics, including Settings, regardless of whether
         * setCharacteristics ever filled them.
         */
        fun reset() {
            SettingsCharacteristic.reset()
            StreamingCharacteristic.reset()
            BatteryCharacteristic.reset()
            ManufacturerNameCharacteristic.reset()
            ModelNumberCharacteristic.reset()
            SerialNumberCharacteristic.reset()
            HardwareRevisionCharacteristic.reset()
            FirmwareRevisionCharacteristic.reset()
        }
    }

    /** Handle all jobs of the library. */
    object Jobs : BaseJobs() {
        /**
         * Lists each of the five job objects declared below.
         */
        override val jobsList: List<BaseJob> = listOf(ScanningTimer, DisconnectListener, UpdateDiscoveredDevices, RenameDevice, ShutdownDevice)

        /**
         * Resets only the two scanning-related jobs, so the disconnect, rename and shutdown jobs
         * keep running.
         */
        fun cancelScanningJobs() {
            ScanningTimer.reset()
            UpdateDiscoveredDevices.reset()
        }

        object ScanningTimer : BaseJob()
        object UpdateDiscoveredDevices : BaseJob()

        object DisconnectListener : BaseJob()
        object ShutdownDevice : BaseJob()
        object RenameDevice : BaseJob()
    }

    /**
     * Shared flows carry raw byte payloads without a retained current value, unlike the state
     * flows above.
     */
    object StreamingNotifications : BaseSharedFlow<ByteArray>()
    object SettingsNotifications : BaseSharedFlow<ByteArray>()

    /** Notifications about the device's disconnection. */
    object DisconnectNotifications : BaseSharedFlow<Boolean>()
    /**
     * Starts at -1, a value distinct from the 0 stored when a battery notification arrives empty.
     */
    object BatteryLevel : BaseStateFlow<Int>(-1)

    /**
     * Jobs are cancelled before any store is cleared; Scanning.ConnectableDevices and
     * Device.Identifier are not reset here and keep their values.
     */
    fun reset() {
        Jobs.cancelAll()

        Device.Information.reset()
        Device.Rename.reset()
        Device.Builder.reset()
        Device.reset()

        Characteristics.reset()
        BatteryLevel.reset()

        Scanning.DiscoveredDevices.reset()
        Scanning.ScannedDevices.reset()
        Scanning.reset()

        SettingsNotifications.reset()
        StreamingNotifications.reset()
        DisconnectNotifications.reset()
    }

}
