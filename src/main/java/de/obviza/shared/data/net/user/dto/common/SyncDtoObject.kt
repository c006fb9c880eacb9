/*
 * Sealed root for sync payloads, so kotlinx.serialization can encode its subtypes polymorphically.
 */
package de.obviza.shared.data.net.user.dto.common

import kotlinx.serialization.Serializable

@Serializable
sealed class SyncDtoObject
