/*
 * Implements pen peripheral control by passing scans to DeviceDelegate and passing connects,
 * disconnects and settings writes to BluetoothCallbacks. Adapter and GATT connection state are
 * read from the system BluetoothManager. connect needs an identifier stored in BluetoothRepository
 * that matches a scanned connectable device, so a scan usually comes first.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.delegates

import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.teltetec.digipenlibrary.core.ContextHelper
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository

internal class PeripheralDelegateImpl : PeripheralDelegate {
    /**
     * Resolved on construction; fails with a NullPointerException if
     * ContextHelper.applicationContext is still null.
     */
    private val manager = ContextHelper.applicationContext!!.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    private val deviceDelegate = DeviceDelegate()
    private val bluetoothCallbacks = BluetoothCallbacks()

    override fun connect() {
        // Each lookup step throws a plain Exception when it finds nothing, before any connection
        // is attempted.
        val identifier = BluetoothRepository.Device.Identifier.get() ?: throw Exception("Identifier is not set")
        val connectableDevice = BluetoothRepository.Scanning.ConnectableDevices.find(identifier) ?: throw Exception("No Device with this identifier")
        val device = connectableDevice.peripheral ?: throw Exception("Device is null")
        if (device.name == null) throw Exception("Device name is not set")
        this.bluetoothCallbacks.connectPeripheral(device)
        // Stored only after connectPeripheral returns without throwing.
        BluetoothRepository.Device.set(device)
    }

    override fun disconnect() {
        this.bluetoothCallbacks.disconnectDevice()
    }

    override fun startScan() {
        this.deviceDelegate.startScan()
    }

    override fun stopScan() {
        this.deviceDelegate.stopScan()
    }

    override fun isBluetoothOn(): Boolean {
        return this.manager.adapter != null && this.manager.adapter.isEnabled
    }

    override fun devicesAlreadyConnected(): Boolean {
        // Counts a connected GATT device whose address starts with the stored identifier, e.g.
        // "AA:BB" matches "AA:BB:CC:DD:EE:FF"; with no identifier stored the result is false.
        return manager.getDevicesMatchingConnectionStates(BluetoothProfile.GATT, intArrayOf(BluetoothProfile.STATE_CONNECTED))!!.any {
            val identifier = BluetoothRepository.Device.Identifier.get()
            identifier != null && it.address.startsWith(identifier)
        }
    }

    override suspend fun writeToSettingsCharacteristic(value: ByteArray) {
        this.bluetoothCallbacks.writeToSettingsCharacteristic(value)
    }
}
