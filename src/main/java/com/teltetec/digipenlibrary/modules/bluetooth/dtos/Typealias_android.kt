/*
 * Maps Device to Android's BluetoothDevice; handle returns its MAC address.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.dtos

import android.bluetooth.BluetoothDevice

public typealias Device = BluetoothDevice

public val Device.handle: String
    get() = this.address
