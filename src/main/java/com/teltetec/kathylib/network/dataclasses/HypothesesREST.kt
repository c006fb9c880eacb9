package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This class represents a REST response with recognition results.
 * It consists of the list of all possible recognitions (= hypotheses, hypos).
 */
@Serializable
data class HypothesesREST(
    /**
     * List of hypotheses
     */
    @SerialName("hypotheses")
    val hypos: List<HypothesesWithDictionaryName>,
)
