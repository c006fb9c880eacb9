/*
 * Serializes a writer's nullable id, handedness and birth year, sending yearOfBirth under the JSON
 * key year_of_birth.
 */
package com.teltetec.kathylib.network.dataclasses

import com.teltetec.kathylib.writer.Handedness
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Writer(
    val id: Long?,
    val handedness: Handedness,
    @SerialName("year_of_birth")
    val yearOfBirth: Int
)
