/*
 * Holds the UUID strings for the pen's GATT profile as compile-time constants that DPUUIDs parses.
 * The three pen-specific values share one suffix and differ only in the first group. The others
 * are 16-bit numbers placed in the Bluetooth base UUID.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.dtos

object DigipenProfileUUIDStrings {
    const val DP_CECIL_SERVICE = "7e0bcec1-8271-4f5a-a126-9e5dfc23743f"
    const val DP_STREAM = "7e0b3658-8271-4f5a-a126-9e5dfc23743f"
    const val DP_SETTINGS = "7e0b2f76-8271-4f5a-a126-9e5dfc23743f"

    const val DI_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb"
    const val DI_MANUFACTURER_NAME = "00002a29-0000-1000-8000-00805f9b34fb"
    const val DI_MODEL_NUMBER = "00002a24-0000-1000-8000-00805f9b34fb"
    const val DI_SERIAL_NUMBER = "00002a25-0000-1000-8000-00805f9b34fb"
    const val DI_HARDWARE_REV = "00002a27-0000-1000-8000-00805f9b34fb"
    const val DI_FIRMWARE_REV = "00002a26-0000-1000-8000-00805f9b34fb"
    const val DI_SOFTWARE_REV = "00002a28-0000-1000-8000-00805f9b34fb"
    const val DI_SYSTEM_ID = "00002a23-0000-1000-8000-00805f9b34fb"

    const val BA_SERVICE = "0000180f-0000-1000-8000-00805f9b34fb"
    const val BA_CHAR = "00002a19-0000-1000-8000-00805f9b34fb"
}
