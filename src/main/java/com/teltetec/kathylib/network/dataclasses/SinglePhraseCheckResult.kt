/*
 * Serializable result of checking one phrase: two flags read from the "in_dictionary" and
 * "in_alphabet" keys, both required because neither has a default.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SinglePhraseCheckResult(
    @SerialName("in_dictionary")
    val inDictionary: Boolean,
    @SerialName("in_alphabet")
    val inAlphabet: Boolean,
)
