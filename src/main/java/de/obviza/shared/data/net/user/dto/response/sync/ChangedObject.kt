/*
 * Serializable pair of an object id and its modification time, both plain strings.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import kotlinx.serialization.Serializable

@Serializable
data class ChangedObject(val objectId: String, val modificationTime: String)
