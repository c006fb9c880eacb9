/*
 * Single suspending batch call taking card ids, a learning direction, a subject id and a flag, and
 * returning only success or failure.
 */
package de.obviza.shared.domain.repository

import de.obviza.shared.domain.model.enums.LearningDirection

interface CardRepository {

    suspend fun activateCards(
        cardsIds: List<String>,
        learningDirection: LearningDirection,
        subjectId: String,
        setMaxPhase: Boolean
    ): Result<Unit>

}
