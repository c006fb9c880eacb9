/*
 * Serializable model record whose "created_at" key maps to createdAt, while id, version and
 * handedness keep their property names as serial names and all four are required.
 */
package com.teltetec.kathylib.network.dataclasses

import com.teltetec.kathylib.writer.Handedness
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UnivModel(
    val id: Long,
    @SerialName("created_at")
    val createdAt: Long,
    val version: String,
    val handedness: Handedness
)
