/*
 * Serializable payload carrying a base64 string under the "data" key; "expected_hypothesis" has a
 * null default, so decoding fills null when that key is absent.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SensorDataWithExpectedHypo(
    @SerialName("data")
    val sensorDataB64Proto: String,
    @SerialName("expected_hypothesis")
    val expectedHypo: String? = null
)
