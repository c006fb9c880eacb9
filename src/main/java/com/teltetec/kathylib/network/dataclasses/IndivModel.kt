/*
 * Serializable record of an id, creation value, version string and writer id, with created_at and
 * writer_id as snake_case JSON keys.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IndivModel(
    val id: Long,
    @SerialName("created_at")
    val createdAt: Long,
    val version: String,
    @SerialName("writer_id")
    val writerId: Long
)
