/*
 * Mutable entry for one scanned pen; peripheral may be null and lastScanned defaults to 0.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.dtos

import android.bluetooth.BluetoothDevice

data class DigipenDevice(
    var peripheral: BluetoothDevice?,
    var identifier: String,
    var rssi: RssiLevel,
    var name: String,
    var lastScanned: Long = 0,
)
