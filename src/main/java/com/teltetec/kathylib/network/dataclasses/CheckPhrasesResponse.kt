/*
 * Serializable response that holds a string-keyed map of SinglePhraseCheckResult values under
 * results.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.Serializable

@Serializable
data class CheckPhrasesResponse(
    val results: Map<String, SinglePhraseCheckResult>
)
