/*
 * Serializable pair of a nullable dictionary name and its hypothesis list, using JSON keys
 * dictionary_name and hypotheses.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HypothesesWithDictionaryName(
    @SerialName("dictionary_name")
    val dictionaryName: String?,
    @SerialName("hypotheses")
    val hypos: List<Hypothesis>
)
