/*
 * Serializable hypothesis text, stored under JSON key "hypothesis", with its float confidence.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Hypothesis(
    @SerialName("hypothesis")
    val hypo: String,
    val confidence: Float
)
