/*
 * Carries one element's label, hypothesis texts and timing, mapping snake_case JSON keys onto
 * properties.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only startTime lacks a default, so decoding requires start_time.
 */
@Serializable
data class Element(

    val label : String? = null,

    var hypothesis: String? = null,

    @SerialName("expected_hypothesis")
    var expectedHypothesis: String? = null,

    @SerialName("start_time")
    var startTime: Long,

    @SerialName("stop_time")
    var stopTime: Long?,

)
