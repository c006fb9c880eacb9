/*
 * Base for state-flow values that also write a string into the shared device-information builder
 * through a mutable property reference chosen at construction.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.core.BaseStateFlow
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository.Device
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DeviceInformation
import kotlin.reflect.KMutableProperty1

abstract class DeviceCharacteristic<T>(
    initialValue: T,
    private var attribute: KMutableProperty1<DeviceInformation, String>
) : BaseStateFlow<T>(initialValue) {

    fun setBuilder(value: String) {
        // Reads the builder's current value, sets the configured attribute on the result of
        // copy(), and stores that object back as the new builder value.
        Device.Builder.set(
            Device.Builder.get().copy().also {
                attribute.set(it, value)
            }
        )
    }
}
