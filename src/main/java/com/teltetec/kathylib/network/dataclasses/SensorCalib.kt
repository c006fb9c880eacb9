/*
 * Serializable calibration values whose property names serve directly as keys, with no checks on
 * list sizes.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.Serializable

@Serializable
data class SensorCalib(
    val b: List<Float>,
    val s: List<List<Float>>,
    val p: List<List<Float>>
)
