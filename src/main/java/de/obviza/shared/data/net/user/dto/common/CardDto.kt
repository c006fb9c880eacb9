/*
 * Serializable card record pairing question and answer text, optional examples and transcriptions,
 * and subject and unit owner links; fields left out of the input decode to their defaults.
 */
package de.obviza.shared.data.net.user.dto.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the encoded type name the same even if the package or class is
 * moved.
 */
@SerialName("CardDto")
@Serializable
data class CardDto(
    val question: String,
    val answer: String,
    val questionExample: String? = null,
    val answerExample: String? = null,
    val questionTranscription: String? = null,
    val answerTranscription: String? = null,
    val questionAnswerId: String,
    val swappable: Boolean = true,
    val subjectIdToOwner: IdToOwner,
    val unitIdToOwner: IdToOwner,
    val order: Int = 0,
    val modificationDate: String? = null
) : SyncDtoObject()
