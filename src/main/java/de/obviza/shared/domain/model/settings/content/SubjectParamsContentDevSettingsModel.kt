/*
 * Immutable value mapping each LearningDirection to a DirectionParamsContentDevSettingsModel,
 * alongside a card count, a boolean flag, a name and a number.
 */
package de.obviza.shared.domain.model.settings.content

import de.obviza.shared.domain.model.enums.LearningDirection

data class SubjectParamsContentDevSettingsModel(
    val directions: Map<LearningDirection, DirectionParamsContentDevSettingsModel>,
    val cardsCount: Int,
    val isCardsCountX10: Boolean,
    val subjectName: String,
    val subjectNum: Int
)
