package com.teltetec.digipenlibrary.modules.calibration.dtos

import kotlinx.serialization.Serializable

/**
 * SensorCalibration
 *
 *
 * Description: Class that contains calibration data for a single sensor.
 * Direction: Out to local components from here.
 */
@Serializable
class SensorCalibration private constructor(
    val b: List<Float>, // List of 3 floats
    val s: List<List<Float>> // List of 3 Lists of 3 floats
) {
    companion object {
        /**
         * The constructor is private, so this factory enforces 3 bias values and a 3x3 matrix.
         */
        fun newInstance(b: List<Float>, s: List<List<Float>>): SensorCalibration {
            require(b.size == 3) { "Bias values must have a size of 3." }
            require(s.size == 3) { "Scaling factor values must have a size of 3." }
            require(s.all { it.size == 3 }) { "Each row in scaling factors must have a size of 3." }
            return SensorCalibration(b, s)
        }
    }

    /**
     * Yields 48 bytes: 12 floats of 4 bytes each, bias first, then the matrix row by row.
     */
    fun toRawByteArray(): ByteArray {
        // Convert the bias list and 3x3 matrix into a single list of floats
        val values = b + s.flatten()

        // Convert each float to a byte array and then combine them
        return values.map { it.toRawByteArray() }
            .reduce { acc, bytes -> acc + bytes }
    }

    private fun Float.toRawByteArray(le: Boolean = true): ByteArray {
        return this.toRawBits().toRawByteArray(le)
    }

    /**
     * Converts a single Int to a byte array.
     *
     * @param le True if the byte array should be in little-endian form
     * @return ByteArray of length 4 representing the Int in specified endian order
     */
    private fun Int.toRawByteArray(le: Boolean = true): ByteArray {
        // Byte i takes bits 8*i to 8*i+7, which gives little-endian order; 1.0f (0x3F800000)
        // becomes 00 00 80 3F.
        return ByteArray(4).apply {
            for (i in 0 until 4) {
                this[i] = ((this@toRawByteArray shr (8 * i)) and 0xFF).toByte()
            }
        }.let {
            if (le) it else it.reversedArray() // Reverse the byte array if endianness is big-endian
        }
    }
}
