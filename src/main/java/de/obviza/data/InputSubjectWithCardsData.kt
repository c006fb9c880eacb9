/*
 * Flat immutable record pairing one subject's fields with a single card's question, answer and
 * ids.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.LearningDirection

/**
 * Phase, learning direction, active flag and expiration may be null.
 */
data class InputSubjectWithCardsData(
    val id: String,
    val name: String,
    val imageId: String?,
    val primaryLang: String?,
    val secondaryLang: String?,
    val ownerId: String,
    val question: String,
    val answer: String,
    val cardId: String,
    val questionAnswerId: String,
    val phase: Int?,
    val learningDirection: LearningDirection?,
    val active: Boolean?,
    val expirationDate: Long?
)
