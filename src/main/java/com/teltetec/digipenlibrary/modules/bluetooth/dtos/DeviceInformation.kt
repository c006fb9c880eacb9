/*
 * Mutable record of the pen's descriptive strings, each defaulting to the placeholder.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.dtos

// Placeholder for device information values that have not been read yet
private const val DEFAULT_DI = "?"

data class DeviceInformation(
    var name: String = DEFAULT_DI,
    var manufacturerName: String = DEFAULT_DI,
    var modelNumber: String = DEFAULT_DI,
    var serialNumber: String = DEFAULT_DI,
    var hardwareRev: String = DEFAULT_DI,
    var firmwareRev: String = DEFAULT_DI
) {
    /**
     * True only when none of the six fields is still the placeholder; a genuine "?" value also
     * counts as unread.
     */
    fun isValid(): Boolean {
        return listOf(name, manufacturerName, modelNumber, serialNumber, hardwareRev, firmwareRev).none { it == DEFAULT_DI }
    }
}
