/*
 * Contract for a peripheral backend covering scanning, connection control, status queries and
 * settings-characteristic writes.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.delegates

interface PeripheralDelegate {
    fun startScan()
    fun stopScan()
    fun connect()
    fun disconnect()
    fun isBluetoothOn(): Boolean
    fun devicesAlreadyConnected(): Boolean
    suspend fun writeToSettingsCharacteristic(value: ByteArray)
}
