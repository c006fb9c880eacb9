package com.teltetec.digipenlibrary.modules.command.commands

import com.teltetec.digipenlibrary.core.extensions.toInt
import com.teltetec.digipenlibrary.modules.command.dtos.SensorScalingFactors
import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands
import com.teltetec.digipenlibrary.modules.command.interfaces.SettingsProviderCommand

class GetSensorScalingFactors(val cb: (SensorScalingFactors) -> Unit) : SettingsProviderCommand {
    override val cmd: SettingsCommands = SettingsCommands.GET_SENSOR_SCALING_FACTORS

    override fun onComplete(payload: ByteArray) {
        cb.invoke(payload.toSensorScalingFactor())
    }

    private fun ByteArray.toSensorScalingFactor(): SensorScalingFactors {
        // Ensure the byte array has a size that is a multiple of 4 (since each int takes 4 bytes)
        require(this.size % Int.SIZE_BYTES == 0) {
            "ByteArray size must be a multiple of ${Int.SIZE_BYTES}."
        }

        // Convert the byte array into a list of integers
        val integers = this.toList()
            .chunked(Int.SIZE_BYTES)
            .map { it.toByteArray().toInt() }

        // Each 4-byte integer is reinterpreted as IEEE 754 float bits, not converted numerically.
        val floats = integers.map { Float.fromBits(it) }

        // Needs at least 12 bytes; an empty or shorter array passes the size check but fails here
        // with IndexOutOfBoundsException.
        return SensorScalingFactors(
            acc = floats[0],
            gyro = floats[1],
            force = floats[2],
        )
    }
}
