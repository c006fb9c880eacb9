package com.teltetec.digipenlibrary.modules.calibration.dtos

import com.teltetec.digipenlibrary.core.extensions.toHumanReadableFormat
import kotlinx.datetime.Clock
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * CalibrationBundle
 *
 * Description: Data class that contains all sensors' calibration data.
 * Each sensor produces a SensorCalibration data class.
 * Direction: Out to client and other components from here.
 */
@Serializable
data class CalibrationBundle(
    val accelerometer: SensorCalibration,
    val gyroscope: SensorCalibration,
    var date: String,
    val version: String
) {
    /**
     * Layout is 120 bytes: accelerometer 48, gyroscope 48, date 8, version 16. date must hold a
     * decimal Long such as epoch milliseconds, or toLong throws.
     */
    fun toByteArray(): ByteArray {
        return accelerometer.toRawByteArray() +
                gyroscope.toRawByteArray() +
                date.toLong().toByteArray() +
                version.toByteArray()
    }


    /**
     *  Converts this string to a ByteArray of fixed length.
     *
     *  @return ByteArray of length 16. If the string is shorter, it is padded with NUL characters;
     *  strings longer than 16 characters are rejected.
     */
    private fun String.toByteArray(): ByteArray {
        // Each char keeps only its low 8 bits, so only single-byte characters survive unchanged.
        require(length <= 16) { "String length should not exceed ${16} characters." }
        // Pad the string to the required fixed length
        val paddedString = this.padEnd(16, '\u0000')
        // Convert the padded string to a byte array
        return  paddedString.map { it.code.toByte() }.toByteArray()
    }

    /**
     * Writes all 8 bytes least significant first, so 258 becomes 02 01 00 00 00 00 00 00.
     */
    private fun Long.toByteArray(): ByteArray {
        val bytes = ByteArray(8)
        for (i in 0 until 8) {
            bytes[i] = ((this ushr (i * 8)) and 0xFF).toByte()
        }
        return bytes
    }

    /**
     * Serializes this bundle as a BasicCalibrationBundle in JSON.
     * - f and tof calibration data use default values
     * - the date is written in human readable form
     */
    fun toJson(): String {
        // Without encodeDefaults, fields left at their default values would be left out of the
        // JSON.
        val json = Json {
            encodeDefaults = true
        }

        // One default instance is shared by f and tof.
        val defaultCalibration = BasicSensorCalibration()

        // Create the BasicCalibrationBundle object
        val basicCalibrationBundle = BasicCalibrationBundle(
            AccelerometerFront = defaultCalibration,
            AccelerometerRear = BasicSensorCalibration(
                bias = accelerometer.b,
                scalingFactors = accelerometer.s
            ),
            Magnetometer = defaultCalibration,
            Gyroscope = BasicSensorCalibration(
                bias = gyroscope.b,
                scalingFactors = gyroscope.s
            ),
            date = date.toHumanReadableFormat(),
            version = version
        )

        // Serialize the object to JSON
        return json.encodeToString(BasicCalibrationBundle.serializer(), basicCalibrationBundle)
    }

    /**
     * The receiver keeps its original date; only the returned copy holds the formatted one.
     */
    fun toHumanReadable(): CalibrationBundle {
        return this.copy(
            date = this.date.toHumanReadableFormat()
        )
    }

    companion object {
        /**
         * Zero bias and identity scaling, with both sensors sharing the same lists. The date is
         * epoch milliseconds as text, so toByteArray can parse it.
         */
        fun createDummyCalibrationBundle(): CalibrationBundle {
            val defaultBias = arrayOf(0.0f, 0.0f, 0.0f).toList()
            val defaultScalingFactors = arrayOf(
                arrayOf(1.0f, 0.0f, 0.0f).toList(),
                arrayOf(0.0f, 1.0f, 0.0f).toList(),
                arrayOf(0.0f, 0.0f, 1.0f).toList()
            ).toList()

            val dummyGyroscope = SensorCalibration.newInstance(
                b = defaultBias,
                s = defaultScalingFactors
            )

            val dummyAccelerometer = SensorCalibration.newInstance(
                b = defaultBias,
                s = defaultScalingFactors

            )

            return CalibrationBundle(
                accelerometer = dummyAccelerometer,
                gyroscope = dummyGyroscope,
                date = Clock.System.now().toEpochMilliseconds().toString(),
                version = "3.0"
            )

        }
    }
}
