package com.teltetec.digipenlibrary.modules.bluetooth.dtos

import android.bluetooth.BluetoothDevice

public actual typealias Device = BluetoothDevice

/**
 * On Android the handle is the device's Bluetooth hardware address.
 */
public actual val Device.handle: String
    get() = this.address
