/*
 * Holds the list decoded from a JSON object's "dictionaries" key.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DictionaryNames(

    @SerialName("dictionaries")
    val dictionaryNames: List<DictionaryName>
)
