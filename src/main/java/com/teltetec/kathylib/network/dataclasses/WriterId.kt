/*
 * Carries a single non-null writer id as a serializable JSON object.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.Serializable

@Serializable
data class WriterId(val id: Long)
