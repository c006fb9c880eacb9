/*
 * Serializable data carrier for a test: its name, the subject content, shared test and card
 * references as IdToOwner values, learning direction, and optional link, dates and exam result.
 */
package de.obviza.shared.data.net.user.dto.common

import de.obviza.shared.domain.model.enums.LearningDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fixes the serial name regardless of package, so it stays stable when this is encoded
 * polymorphically as a SyncDtoObject; defaults let missing fields decode as null or zero.
 */
@SerialName("TestDto")
@Serializable
data class TestDto(
    val testName: String,
    val subjectContentId: IdToOwner,
    val sharedTestId: IdToOwner,
    val cardIds: List<IdToOwner>,
    val direction: LearningDirection,
    val shareLink: String? = null,
    val modificationDate: String? = null,
    val examResult: Int = 0,
    val createdDate: String? = null,
    val testDate: String? = null
): SyncDtoObject()
