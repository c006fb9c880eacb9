/*
 * Wraps a single id string so kotlinx.serialization can encode it as an object.
 */
package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.Serializable

@Serializable
data class QueueId(val id: String)
