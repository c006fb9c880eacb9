/*
 * Holds one character's alignment validation result for kotlinx.serialization. The index and code
 * stay strings under snake_case keys, and every field is required when decoding.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CharacterAlignmentValidation(
    val character: String,
    @SerialName(value = "character_index")
    val characterIndex: String,
    @SerialName(value = "alignment_validation_code")
    val alignmentValidationCode: String
)
