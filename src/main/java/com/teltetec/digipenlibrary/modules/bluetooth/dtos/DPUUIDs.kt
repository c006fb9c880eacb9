/*
 * Parses the profile UUID strings once into UUID objects so GATT lookups can compare them
 * directly; a malformed string would make UUID.fromString throw when this object is first
 * initialised.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.dtos

import java.util.UUID

object DPUUIDs {
    /**
     * Pen-specific service with its stream and settings characteristics.
     */
    val DP_CECIL_SERVICE = UUID.fromString(DigipenProfileUUIDStrings.DP_CECIL_SERVICE)
    val DP_STREAM = UUID.fromString(DigipenProfileUUIDStrings.DP_STREAM)
    val DP_SETTINGS = UUID.fromString(DigipenProfileUUIDStrings.DP_SETTINGS)

    /**
     * Standard Device Information service and its characteristics.
     */
    val DI_SERVICE = UUID.fromString(DigipenProfileUUIDStrings.DI_SERVICE)
    val DI_MANUFACTURER_NAME = UUID.fromString(DigipenProfileUUIDStrings.DI_MANUFACTURER_NAME)
    val DI_MODEL_NUMBER = UUID.fromString(DigipenProfileUUIDStrings.DI_MODEL_NUMBER)
    val DI_SERIAL_NUMBER = UUID.fromString(DigipenProfileUUIDStrings.DI_SERIAL_NUMBER)
    val DI_HARDWARE_REV = UUID.fromString(DigipenProfileUUIDStrings.DI_HARDWARE_REV)
    val DI_FIRMWARE_REV = UUID.fromString(DigipenProfileUUIDStrings.DI_FIRMWARE_REV)
    val DI_SOFTWARE_REV = UUID.fromString(DigipenProfileUUIDStrings.DI_SOFTWARE_REV)
    val DI_SYSTEM_ID = UUID.fromString(DigipenProfileUUIDStrings.DI_SYSTEM_ID)

    /**
     * Standard Battery service and its battery level characteristic.
     */
    val BA_SERVICE = UUID.fromString(DigipenProfileUUIDStrings.BA_SERVICE)
    val BA_CHAR = UUID.fromString(DigipenProfileUUIDStrings.BA_CHAR)
}
