/*
 * Groups the nullable GATT characteristic handles for settings, streaming, battery and
 * device-information values so they can be passed around together as one value.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import android.bluetooth.BluetoothGattCharacteristic

/**
 * Every field is nullable, so callers must handle any characteristic being absent.
 */
data class CharacteristicStore(
    val settingsCharacteristic: BluetoothGattCharacteristic?,
    val streamCharacteristic: BluetoothGattCharacteristic?,
    val batteryCharacteristic: BluetoothGattCharacteristic?,
    val modelNumberCharacteristic: BluetoothGattCharacteristic?,
    val manufacturerNameCharacteristic: BluetoothGattCharacteristic?,
    val hardwareRevCharacteristic:  BluetoothGattCharacteristic?,
    val firmwareRevCharacteristic:  BluetoothGattCharacteristic?,
    val serialNumberCharacteristic:  BluetoothGattCharacteristic?
)
