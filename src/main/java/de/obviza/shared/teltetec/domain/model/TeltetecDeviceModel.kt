package de.obviza.shared.teltetec.domain.model

/**
 * Represents a Teltetec device with its identity and discovery metadata.
 *
 * @property identifier Identifier of the device.
 * @property name Name of the device.
 * @property lastScanned Timestamp of when this device was last scanned.
 */
data class TeltetecDeviceModel(
    val identifier: String,
    val name: String,
    val lastScanned: Long
)
