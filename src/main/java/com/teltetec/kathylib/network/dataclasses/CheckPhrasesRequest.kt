/*
 * Serializable request that pairs a list of phrases with a dictionary name, which serializes as
 * dictionary_name.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckPhrasesRequest(
    @SerialName("dictionary_name")
    val dictionaryName: String,
    val phrases: List<String>
)
