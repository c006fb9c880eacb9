/*
 * Holds a recording id and, when present, its validation results; a missing validation_results key
 * decodes to null.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecordingIdAndValidationResult(
    val id: Long,
    @SerialName("validation_results")
    val validationResult: List<ValidationResult>? = null
)
