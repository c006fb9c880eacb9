/*
 * Holds calibration for front and rear accelerometers, magnetometer and gyroscope, plus date and
 * version strings.
 */
package com.teltetec.digipenlibrary.modules.calibration.dtos

import kotlinx.serialization.Serializable

/**
 * Serialized field names match the property names exactly, including the capitalized sensor keys.
 */
@Serializable
data class BasicCalibrationBundle(
    val AccelerometerFront: BasicSensorCalibration,
    val AccelerometerRear: BasicSensorCalibration,
    val Magnetometer: BasicSensorCalibration,
    val Gyroscope: BasicSensorCalibration,
    val date: String,
    val version: String,
)
