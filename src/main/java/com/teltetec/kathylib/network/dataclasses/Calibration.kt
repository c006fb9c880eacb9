/*
 * Bundles the calibration records for two accelerometers, a gyroscope and a magnetometer with date
 * and version strings, read and written through kotlinx.serialization.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sensor fields use their SerialName keys, while date and version keep their property names; none
 * has a default, so decoding needs all six.
 */
@Serializable
data class Calibration(
    @SerialName(value = "AccelerometerFront")
    val accFront: SensorCalib,
    @SerialName(value = "AccelerometerRear")
    val accRear: SensorCalib,
    @SerialName(value = "Gyroscope")
    val gyro: SensorCalib,
    @SerialName(value = "Magnetometer")
    val mag: SensorCalib,
    val date: String,
    val version: String
)
