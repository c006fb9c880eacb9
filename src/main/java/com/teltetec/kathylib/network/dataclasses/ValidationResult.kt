/*
 * Decodes a validation verdict for a labelled element from snake_case JSON, where the key sample
 * fills element.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Alignment checks default to null when the JSON omits them.
 */
@Serializable
data class ValidationResult (
    @SerialName("is_valid")
    val isValid: Boolean,
    @SerialName("sample")
    val element: ElementLabel,
    @SerialName("character_alignment_validations")
    val characterAlignmentValidations: List<CharacterAlignmentValidation>? = null
)
