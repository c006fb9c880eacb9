/*
 * Carries one test's outcome, the counts of cards practiced and answered right, with its dates
 * kept as plain strings.
 */
package de.obviza.shared.data.net.user.dto.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name stays TestResultDto even if the class is moved or renamed.
 */
@SerialName("TestResultDto")
@Serializable
data class TestResultDto(
    val testId: String,
    val cardsPracticed: Int,
    val cardsAnsweredRight: Int,
    val testDate: String,
    val modificationDate: String,
) : SyncDtoObject()
