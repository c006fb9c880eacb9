/*
 * Serializable wrapper whose dictionaryName property serializes under the key name.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DictionaryName(
    @SerialName("name")
    val dictionaryName: String
)
