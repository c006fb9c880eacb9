/*
 * Flat immutable row joining a card's question, answer, order and active flags with unit id, unit
 * order, name and subject id.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.LearningDirection

/**
 * learningDirection and phase are nullable, so readers must handle rows without them.
 */
public data class LibraryCardsWithUnitForSubject(
    public val id: String,
    public val question: String,
    public val answer: String,
    public val unitId: String,
    public val cardOrder: Long,
    public val ownerId: String,
    public val name: String,
    public val unitOrder: Int,
    public val subjectId: String,
    public val learningDirection: LearningDirection?,
    public val active: Boolean,
    public val activePreviously: Boolean,
    public val phase: Int?,
)
