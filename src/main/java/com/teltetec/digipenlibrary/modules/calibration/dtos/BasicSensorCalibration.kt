package com.teltetec.digipenlibrary.modules.calibration.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

private val IDENTITY_3X3 = listOf(listOf(1.0f, 0.0f, 0.0f), listOf(0.0f, 1.0f, 0.0f), listOf(0.0f, 0.0f, 1.0f))

/**
 * One sensor's entry of the calibration JSON: bias "b", scaling matrix "s" and matrix "p". The
 * defaults are the neutral calibration (zero bias, identity matrices).
 */
@Serializable
data class BasicSensorCalibration(
    @SerialName("b") val bias: List<Float> = listOf(0.0f, 0.0f, 0.0f),
    @SerialName("s") val scalingFactors: List<List<Float>> = IDENTITY_3X3,
    @SerialName("p") val p: List<List<Float>> = IDENTITY_3X3,
)
