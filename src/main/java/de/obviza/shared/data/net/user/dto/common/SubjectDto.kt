/*
 * Carries one subject's fields for kotlinx serialization; the nullable fields and classes may be
 * missing from input, but the other four must be present or decoding fails.
 */
package de.obviza.shared.data.net.user.dto.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fixing the serial name keeps polymorphic type tags stable if this class is renamed or moved to
 * another package.
 */
@SerialName("SubjectDto")
@Serializable
data class SubjectDto constructor(
    val name: String,
    val primaryLang: String? = null,
    val secondaryLang: String? = null,
    val imageId: String? = null,
    val inAppId: String? = null,
    val relentless: Boolean,
    val verbTraining: Boolean,
    val modificationDate: String,
    val classes: List<String> = emptyList()
) : SyncDtoObject()
