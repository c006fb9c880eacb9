/*
 * Running per-axis gyro sums that Bundle.create averages into offsets.
 */
package com.teltetec.digipenlibrary.modules.calibration

data class GyroSensorProgress(
    var gyroX: Double,
    var gyroY: Double,
    var gyroZ: Double
)
